/*
 * Adapter that turns BusinessDataHolder items into list rows, with paging done through a sentinel
 * item named "MORE_OPTION_DUMMY". Before adding a new page, a caller calls startAppending to drop
 * the last row. It then calls finalize to append a fresh sentinel when mMoreAvailable is set.
 * getView shows a loading row for the sentinel. For any other item it picks a layout by level,
 * fills the text and icons, and either fetches a thumbnail through MtDrawableManager or shows a
 * default icon with a category overlay.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.utils.MtDrawableManager;

import java.util.List;

public class BusinessArrayAdapter extends ArrayAdapter<BusinessDataHolder> {

	private Context mContext;
	private MtDrawableManager mDrawableManager;
	
	/**
	 * When true, finalize appends the sentinel that renders as the "loading more" row.
	 */
	public boolean mMoreAvailable;
	public Object mParentView;
	/**
	 * Category used for the icon overlay; if null, the first row without an image fills it in and
	 * every later row reuses that value.
	 */
	public String mCategoryName;
	
	public BusinessArrayAdapter(Context context, int textViewResourceId, List<BusinessDataHolder> objects) {
		super(context, textViewResourceId, objects);
		
		mContext = context;
		mDrawableManager = MtDrawableManager.getInstance();

	}

	public BusinessArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		
		mContext = context;
		mDrawableManager = MtDrawableManager.getInstance();
	}

	public void startAppending()
	{
		// Removes whatever item is last, which is expected to be the sentinel added by finalize;
		// an empty adapter is left unchanged.
		if(getCount() > 0)
			remove(getItem(getCount()-1));
	}
	
	@Override
	public void finalize()
	{
		if(mMoreAvailable)
		{
			// The sentinel carries only the name getView tests for; its other fields keep their
			// defaults.
			BusinessDataHolder data = new BusinessDataHolder();
			data.m_sBusinessName = "MORE_OPTION_DUMMY";
			add(data);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is never reused, so each call inflates a new row.
		LayoutInflater inflater = (LayoutInflater)mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		BusinessDataHolder item = getItem(position);
		View view;
		// The match ignores case, so a business whose name equals the sentinel name in any letter
		// case also renders as the loading row.
		if(item.m_sBusinessName.equalsIgnoreCase("MORE_OPTION_DUMMY"))
		{
			view = inflater.inflate(R.layout.list_more, null);
		
			TextView itemView = (TextView)view.findViewById(R.id.loading_text);
			itemView.setText(R.string.loading_more_items);
			ImageView img = (ImageView)view.findViewById(R.id.loading_image);
			img.setImageResource(StaticStrings.loading_img);
			
		}else{
			
		// Level 1 gets the basic row; any other level, including 0, gets the level-two layout.
		if(item.m_nLevel == 1)
		{
			view = inflater.inflate(R.layout.business_listing_row, null);
			ImageView level_one = (ImageView)view.findViewById(R.id.business_list_icon);
			level_one.setImageResource(StaticStrings.level_one);
			
			ImageView fav_row = (ImageView)view.findViewById(R.id.fav_image);
			fav_row.setImageResource(StaticStrings.fav_row);
			
			ImageView dollor_image = (ImageView)view.findViewById(R.id.dollor_image);
			dollor_image.setImageResource(StaticStrings.dollor_sign);
		}
		else
		{
			view = inflater.inflate(R.layout.business_listing_row_leveltwo, null);
			ImageView level_two = (ImageView)view.findViewById(R.id.business_list_icon);
			level_two.setImageResource(StaticStrings.level_two);
			
			ImageView fav_row = (ImageView)view.findViewById(R.id.fav_image);
			fav_row.setImageResource(StaticStrings.fav_row);
			
			ImageView dollor_image = (ImageView)view.findViewById(R.id.dollor_image);
			dollor_image.setImageResource(StaticStrings.dollor_sign);
		}
		
    	if(item != null){
	    	TextView itemView = (TextView)view.findViewById(R.id.business_name);
	    	if(itemView != null){
	    		itemView.setText(item.m_sBusinessName);
	    	}
	    	
	    	// Only rows above level 1 show a description.
	    	if(item.m_nLevel > 1)
	    	{
		    	itemView = (TextView)view.findViewById(R.id.business_description);
		    	if(itemView != null){
		    		itemView.setText(item.m_sDescription);
		    	}
	    	}
	    	
	    	itemView = (TextView)view.findViewById(R.id.business_address);
	    	if(itemView != null){
	    		itemView.setText(item.m_sStreetAddress);
	    	}
	    	
	    	itemView = (TextView)view.findViewById(R.id.business_distance);
	    	if(itemView != null)
	    	{
	    		// parseDouble throws on a null or non-numeric distance. Both branches format the
	    		// same way, so 0.46 and 12.345 show as "0.5 m" and "12.3 m".
	    		double dblDistance = Double.parseDouble(item.m_sDistance);
	    		
	    		if(dblDistance <= 1.0)
	    		
	    		itemView.setText(String.format("%.1f m", dblDistance));
	    		else
	    		itemView.setText(String.format("%.1f m", dblDistance));	
	    	}
	    	
	    	// The dollar icon is made visible only for hot deals; otherwise it keeps the state set
	    	// by the layout.
	    	if(item.m_nHotDeals > 0)
	    	{
	    		ImageView i = (ImageView)view.findViewById(R.id.dollor_image);
	    		i.setVisibility(View.VISIBLE);
	    	}
	    
	    	// With no favourites, the count and the fav icon are made INVISIBLE rather than GONE,
	    	// so they still take their space in the row.
	    	if(item.m_nFavCount > 0)
	    	{
	    		itemView = (TextView)view.findViewById(R.id.business_favcount);
	    		itemView.setText(String.format("%d", item.m_nFavCount));
			}
			else 
			{	
				itemView = (TextView)view.findViewById(R.id.business_favcount);
				itemView.setVisibility(View.INVISIBLE);
				
				ImageView i = (ImageView)view.findViewById(R.id.fav_image);
	    		i.setVisibility(View.INVISIBLE);
	    	}
	    	
	    	ImageView imgView = (ImageView)view.findViewById(R.id.business_list_icon);
			// An empty image URL or "0" means there is no image.
			if(item.m_sImageUrl.length() > 0 && 
					!item.m_sImageUrl.equals("0"))
			{
				Log.d("image=======", item.m_sImageUrl.replace(" ", "%20") + "");
	    		
				// Spaces and ampersands are escaped so the name stays one src value: "a b&c.jpg"
				// becomes src=../../listimages/a%20b%26c.jpg&w=84&h=96.
				String sURL = 
					String.format("%s?src=../../listimages/%s&w=84&h=96",
						StaticStrings.sThumbCreator,
						item.m_sImageUrl.replace(" ", "%20").replace("&", "%26"));
				Log.d("===== 2. sURL for image========", sURL);
				// The drawable manager loads the bitmap into imgView; the default icon is not set
				// on this path.
				mDrawableManager.fetchBitmapOnThread(sURL, imgView);
				
			}
	    	else
	    	{
	    		// No image: default icon with the category overlay on top
	    		imgView.setImageResource(StaticStrings.level_one);
	    		
	    		ImageView topImage = (ImageView)view.findViewById(R.id.icontop_image);
	    		if(mCategoryName == null)
	    			mCategoryName = item.m_sCategoryName;
	    		// A result of 0 means there is no overlay for the category, and the top image is
	    		// left unchanged.
	    		int nImgRes = StaticStrings.getIconOverlayImage(mCategoryName);
	    		if(nImgRes != 0)
	    				topImage.setImageResource(nImgRes);
	    	}
    	}
	}
		return view;
	}

}
