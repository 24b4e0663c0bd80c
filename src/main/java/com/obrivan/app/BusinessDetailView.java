/*
 * Shows one business listing. setData fills the name, distance and street address from the holder
 * it is given, shows a blocking progress dialog, and passes downloadData and then updateUI to an
 * MtThread. downloadData fetches the listing's detail XML, writes contact fields back into the
 * shared BusinessDataHolder, collects its discounts into mAllDeals and then fetches a static map
 * bitmap; it records any failure with setLastException. updateUI either reports that stored error
 * or fills in the rest of the screen, lists the deals and shows buttons by listing level. onClick
 * sends each button to tracking, an outside app, a pushed child view, the contacts store or the
 * container's favorites list.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtDrawableManager;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.xml.sax.Attributes;

/**
 * The view is itself the click listener for every button it wires up, and onClick tells them apart
 * by view id.
 */
public class BusinessDetailView extends MtView implements View.OnClickListener{
	
	/**
	 * The caller and this view share this holder. setData and onClick read the listing's name,
	 * distance, address, coordinates and id from it, and downloadData writes the contact fields
	 * into the same object.
	 */
	BusinessDataHolder mData;
	/**
	 * Stays null if the map fetch fails, and updateUI then leaves the layout's map image
	 * unchanged.
	 */
	Bitmap mMapBmp;
	MtDrawableManager mDrawables;
	/**
	 * setData reads this flag, so it must be set before setData is called. It decides whether the
	 * remove-from-favorites row is shown and wired.
	 */
	public boolean mFromFavorites;
	/**
	 * setData starts it empty, downloadData's discount listener fills it, and loadDeals reads it
	 * once.
	 */
	ArrayList<HotDealDataHolder> mAllDeals;
	
	public BusinessDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BusinessDetailView(Context context) {
		super(context);
	}
	@Override
	public void viewWillAppear() {
		
	}
	
	/**
	 * Created and shown in setData, then cancelled and nulled in updateUI, so it exists only while
	 * a load is running.
	 */
	ProgressDialog mLoading;
	public void setData(BusinessDataHolder data)
	{
		mData = data;
		mDrawables = MtDrawableManager.getInstance();
		mAllDeals = new ArrayList<HotDealDataHolder>();
		
		TextView name= (TextView)findViewById(R.id.business_name_details);
		name.setText(mData.m_sBusinessName);
		
		
		TextView distance = (TextView)findViewById(R.id.business_distance_details);
		// The distance arrives as text, so a value such as "1234.56" shows as "1234.6 m". A
		// non-numeric string throws here, before the dialog or the download starts.
		double dblDistance = Double.parseDouble(mData.m_sDistance);
		distance.setText(String.format("%.1f m", dblDistance));
		
		TextView address = (TextView)findViewById(R.id.business_address);
		address.setText(mData.m_sStreetAddress);
		
		
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage(getResources().getString(R.string.loading_business_data));
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The dialog cannot be cancelled, so the user waits until updateUI cancels it on either
		// its error path or its success path.
		mLoading.setCancelable(false);
		mLoading.show();
		
		
		if(!mFromFavorites)
		{
			LinearLayout favlayout = (LinearLayout)findViewById(R.id.remove_fav_layout);
			favlayout.setVisibility(View.GONE);
		}
		else
		{
			Button btnRemove = (Button)findViewById(R.id.remove_fav_btn);
			btnRemove.setOnClickListener(this);
		}
		
		
		VoidFunction threadFunc = new VoidFunction() {
			@Override
			public void Function() {
				downloadData();
			}
		};
		
		VoidFunction uiFunc = new VoidFunction() {
			@Override
			public void Function() {
				updateUI();
			}
		};
		// The download work and the screen update are handed over together, in this order.
		// updateUI learns of failures only through getLastException, which downloadData sets.
		MtThread thread = new MtThread();
		thread.execute(new VoidFunction[] { threadFunc, uiFunc });
	}
	

	
	protected void updateUI()
	{
		// An error from downloadData takes priority over any partial data. The message is shown,
		// the error is cleared so a later run starts fresh, and the screen keeps what setData
		// drew.
		if (getLastException() != null) 
		{
			mLoading.cancel();
			mLoading = null;
			
			MtUtils.showMsgBox(getLastException().getLocalizedMessage(), getContext());
			setLastException(null);
			
		} 
		else 
		{
			ImageView view = (ImageView)findViewById(R.id.business_image);
			view.setOnClickListener(this);
			
			// A count of zero or less hides both the number and its icon; INVISIBLE keeps their
			// space in the layout.
			if(mData.m_nFavCount <= 0)
			{
				TextView favcount = (TextView)findViewById(R.id.business_favcount);
				favcount.setVisibility(View.INVISIBLE);

				ImageView fav_image_view = (ImageView)findViewById(R.id.fav_image);
				fav_image_view.setVisibility(View.INVISIBLE);
			}
			else
			{
				TextView favcount = (TextView)findViewById(R.id.business_favcount);
				favcount.setText(String.format("%s", mData.m_nFavCount));
			}
			
			
			// Replaces the street-only text that setData wrote with the full address, for example
			// "1 Main St, Springfield, IL-62701 USA". Any missing part prints as "null".
			String sAddress = String.format("%s, %s, %s-%s %s", mData.m_sStreetAddress, mData.m_sCity, mData.m_sState, mData.m_sZip, mData.m_sCountry);
			TextView address = (TextView)findViewById(R.id.business_address);
			address.setText(sAddress);
			
			TextView phone1 = (TextView)findViewById(R.id.phone_btn);
			
			// m_sPhone1 is null when the business element had no phone1 attribute.
			if(mData.m_sPhone1 != null)
				phone1.setText(mData.m_sPhone1);
			else
				phone1.setText(R.string.no_phone);
			
			TextView text = (TextView)findViewById(R.id.business_description);
			text.setText(mData.m_sDescription);
			
			if(mMapBmp != null)
			{
				ImageButton imageview = (ImageButton)findViewById(R.id.business_map);
				imageview.setImageBitmap(mMapBmp);
			}
			
			
			// Spaces in the image name are escaped, so "shop front.png" becomes
			// "shop%20front.png". An empty name falls back to the current chamber's HQ image.
			if(mData.m_sImageUrl.length() > 0)
			{
				String sImageURL = String.format("%s/%s", StaticStrings.sBusinessImage, mData.m_sImageUrl.replace(" ", "%20"));
				
								
				Log.d("====== 4. feedURL:==========", "" + sImageURL);
				
				mDrawables.fetchBitmapOnThread(sImageURL, (ImageView)findViewById(R.id.business_image));
			}
			else
			{
				String sImageURL = String.format("%s/%s", StaticStrings.sAffImage, ((MCAMain)getContext()).mCurrentChamber.sHQImage);
				Log.d("====== 5. feedURL:========", "" + sImageURL);
				mDrawables.fetchBitmapOnThread(sImageURL, (ImageView)findViewById(R.id.business_image));
			}
			
	
			Button btn_phone = (Button)findViewById(R.id.phone_btn);
			btn_phone.setBackgroundResource(R.drawable.phone);
			btn_phone.setOnClickListener(this);
			
			Button btn_website = (Button)findViewById(R.id.website_btn);
			btn_website.setBackgroundResource(R.drawable.website_btn);
			btn_website.setOnClickListener(this);
			
			Button btn_contacts = (Button)findViewById(R.id.contacts_btn);
			btn_contacts.setBackgroundResource(R.drawable.add_to_contacts);
			btn_contacts.setOnClickListener(this);
			
			Button btn_favorites = (Button)findViewById(R.id.favorites_btn);
			btn_favorites.setBackgroundResource(R.drawable.add_to_fav);
			btn_favorites.setOnClickListener(this);
			
			Button btn_share = (Button)findViewById(R.id.share_btn);
			btn_share.setBackgroundResource(R.drawable.share);
			btn_share.setOnClickListener(this);
			
			Button btn_directions = (Button)findViewById(R.id.directions_btn);
			btn_directions.setBackgroundResource(R.drawable.directions);
			btn_directions.setOnClickListener(this);
			
			Button btn_upgrade = (Button)findViewById(R.id.upgrade_btn);
			btn_upgrade.setOnClickListener(this);
			
			Button btn_video = (Button)findViewById(R.id.video_btn);
			btn_video.setBackgroundResource(R.drawable.video);
			btn_video.setOnClickListener(this);
			
			ImageButton btn_map = (ImageButton)findViewById(R.id.business_map);
			btn_map.setOnClickListener(this);
			
			// Runs after downloadData has filled mAllDeals. It only appends rows, so it must run
			// once per setData.
			loadDeals();
			
			
			// Levels 1 and 2 differ only in the share and contacts buttons. Level 3 also shows
			// video but leaves upgrade as the layout has it, and any other level changes none of
			// these buttons.
			switch(mData.m_nLevel) 
			{
				case 1:
				{
					MtUtils.setButtonVisibility(this, R.id.phone_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.website_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.favorites_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.upgrade_btn, View.VISIBLE);
					
					MtUtils.setButtonVisibility(this, R.id.share_btn, View.GONE);
					MtUtils.setButtonVisibility(this, R.id.contacts_btn, View.GONE);
					MtUtils.setButtonVisibility(this, R.id.video_btn, View.GONE);
					
					
				}
				break;

				case 2:
				{
					MtUtils.setButtonVisibility(this, R.id.phone_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.website_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.favorites_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.upgrade_btn, View.VISIBLE);
					
					MtUtils.setButtonVisibility(this, R.id.share_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.contacts_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.video_btn, View.GONE);
					
				}
				break;

				case 3:
				{
					MtUtils.setButtonVisibility(this, R.id.phone_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.website_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.favorites_btn, View.VISIBLE);
					
					
					MtUtils.setButtonVisibility(this, R.id.share_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.contacts_btn, View.VISIBLE);
					MtUtils.setButtonVisibility(this, R.id.video_btn, View.VISIBLE);
					
				}
				break;
				default:
				break;
			}
			
			// Directions are offered at every level. A missing or empty website hides its button
			// even where the level would show it, so this check must stay after the switch.
			MtUtils.setButtonVisibility(this, R.id.directions_btn, View.VISIBLE);
			if(mData.m_sWebsite == null || mData.m_sWebsite.length() <= 0)
			{
				MtUtils.setButtonVisibility(this, R.id.website_btn, View.GONE);
			}
			
			// Reached only on success, because the error branch cancels the dialog itself.
			mLoading.cancel();
			mLoading = null;
		}
	}
	
	protected void downloadData()
	{
		try
		{
			// Tracking comes first and sits inside the try. If it throws an IOException, the
			// detail request is skipped and only the map fetch in finally still runs.
			MCATracking.trackListingSelection(mData.m_nBusinessId, "view");
			// The listing id goes in as lid, so id 42 appends "&lid=42" to the details base URL.
			String sURL = String.format("%s&lid=%d", StaticStrings.sBusinessDetails, mData.m_nBusinessId);
			Log.d("========= 6. feedURL:========", ""+sURL);
			URL feedURL = new URL(sURL);
			
			InputStream iStream = feedURL.openConnection().getInputStream();
	        
	        // The expected feed is a businessinfo root holding a business element whose attributes
	        // carry the contact fields, plus deals/discount elements whose attributes and text
	        // describe each deal.
	        RootElement root = new RootElement("businessinfo");
			Element item = root.getChild("business");
			Element discounts = root.getChild("deals").getChild("discount");
			
			item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attr) {
					mData.m_sPhone1 = attr.getValue("phone1");
					mData.m_sPhone2 = attr.getValue("phone2");
					mData.m_sVideoUrl = attr.getValue("VideoUrl");
					mData.m_sCity = attr.getValue("city");
					mData.m_sState = attr.getValue("state");
					mData.m_sCountry = attr.getValue("country");
					mData.m_sZip = attr.getValue("zip");
					mData.m_sWebsite = attr.getValue("website");
					mData.m_sEmail = attr.getValue("email");
					// A missing photo reads as empty, so it is neither offered nor fetched.
					mData.m_sPhoto1= attr.getValue("Photo1") == null ? "" : attr.getValue("Photo1");
					mData.m_sPhoto2= attr.getValue("Photo2") == null ? "" : attr.getValue("Photo2");
					mData.m_sPhoto3= attr.getValue("Photo3") == null ? "" : attr.getValue("Photo3");
				}
			});
			
			// One holder is reused for every discount. The start listener fills its attributes,
			// and the end listener adds the body and stores copy() of it, so the list is not given
			// the shared object that the next discount overwrites.
			final HotDealDataHolder dealData = new HotDealDataHolder();
			
			discounts.setStartElementListener(new StartElementListener(){
				public void start(Attributes attr) {
					// A missing or non-numeric id throws inside the parse and is caught below as
					// the run's error. Discounts added before that point stay in mAllDeals.
					dealData.nDiscountId = Integer.parseInt(attr.getValue("id"));
					dealData.sName = attr.getValue("name");
					dealData.sDiscountName = attr.getValue("discountname");
					dealData.sExpiryDate = attr.getValue("expirydate");
				}
			});
			
			discounts.setEndTextElementListener(new EndTextElementListener(){
				public void end(String body) {
					dealData.sDescription = body;
					mAllDeals.add(dealData.copy());
				}
			});
			
			 
			try
			{
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			}
			catch (Exception e)
			{
				// Parse errors, including those thrown by the listeners above, become the run's
				// error. They skip neither the stream close nor the map fetch.
				setLastException(e);
				
			}
			finally
			{
				iStream.close();
			}
			
		}
		catch(MalformedURLException e)
		{
			setLastException(e);
			
		}
		catch(IOException e)
		{
			setLastException(e);
			// The return does not skip the finally block, so the map is still fetched after a
			// network error.
			return;
		}
		finally
		{
			
			// The map is sized at 180 by 140 dp, converted to pixels and rounded. At density 1.5
			// that gives 270.5 and 210.5, which truncate to 270 by 210.
			float scale = getContext().getResources().getDisplayMetrics().density;
			final int nWidth = (int) (180 * scale + 0.5f);
			final int nHeight = (int) (140 * scale + 0.5f);		
			
			
			// Locale.US keeps a decimal point in the coordinates. The center and the red marker
			// both use the listing position to four decimals.
			String sURL = String.format(Locale.US, "%s&center=%.4f,%.4f&zoom=14&size=%dx%d&maptype=roadmap&key=%s&sensor=false&format=png32&markers=%.4f,%.4f,red",
					StaticStrings.sStaticGoogleMap, 
					mData.m_dblLatitude, mData.m_dblLongitude, 
					nWidth, nHeight, 
					StaticStrings.sGoogleMapKey,
					mData.m_dblLatitude, mData.m_dblLongitude);					
			
			// Runs on every path, so mMapBmp may be set even when updateUI then shows the error
			// instead.
			mMapBmp = mDrawables.fetchBitmap(sURL);  
			
		}
	}

	
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) 
		{
			case R.id.remove_fav_btn:
			{
				
				
				// Removes the first favorite that has this listing id, then leaves the view. The
				// loop stops right after the removal, so the iterator is not advanced over the
				// changed list. If nothing matches, the view stays.
				MCAMain container = (MCAMain)getContext();
				Iterator it = container.mFavoriteBusinesses.iterator();
				
				while (it.hasNext())
				{
					BusinessDataHolder b = (BusinessDataHolder)it.next();
					if(b.m_nBusinessId ==  mData.m_nBusinessId)
					{
						container.mFavoriteBusinesses.remove(b);	
						popView();
						break;
					}
				}
			}
				break;
				
			case R.id.business_image:
			{
				// Photos open only for listings above level 1 that have at least one non-empty
				// photo name; otherwise the tap does nothing.
				if(mData.m_nLevel > 1)
				{
					if (mData.m_sPhoto1.length() != 0 || mData.m_sPhoto2.length() != 0 || mData.m_sPhoto3.length() != 0) 
					{
						BusinessImagesView imagesView = (BusinessImagesView)MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.business_images);
						imagesView.setPics(mData.m_sPhoto1, mData.m_sPhoto2, mData.m_sPhoto3);
						pushView(imagesView, true);
					}
				}
			}
				break;
			
			case R.id.video_btn:
				if(mData.m_sVideoUrl != null)
				{
					  // trailing parameter guarantees an '&' after the video id
					  mData.m_sVideoUrl = mData.m_sVideoUrl + "&werwr";
					  
					  String sSigString = "watch?v=";
					  int nStart;
					  int nEnd;
					  
					  // The suffix is stored back into m_sVideoUrl, so each tap appends another
					  // one, but the first '&' still ends the id. A URL without the marker is
					  // reported along with its suffix.
					  if(!mData.m_sVideoUrl.contains(sSigString))
					  {
						  MtUtils.showMsgBox(String.format(getResources().getString(R.string.invalid_video_link) + " %s", mData.m_sVideoUrl), getContext());
						  Log.d("======== 10. feedURL:", ""+mData.m_sVideoUrl);
						  return;
					  }
					  
					  // A network failure during tracking only shows a message, and the video
					  // still opens. The website, favorites, contacts and directions buttons
					  // follow the same pattern.
					  try {
						MCATracking.trackListingSelection(mData.m_nBusinessId, "video");
					} catch (UnknownHostException e) {
						MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
					}
					  
					  // For ".../watch?v=abc123", the stored URL becomes
					  // ".../watch?v=abc123&werwr". nStart points just past "watch?v=", the first
					  // '&' ends the id, and "abc123" is opened.
					  nStart = mData.m_sVideoUrl.indexOf(sSigString);
					  nStart = nStart + sSigString.length();
					  nEnd = mData.m_sVideoUrl.indexOf("&");
					  
					  if(nEnd == -1)  // no '&' in the URL
					  {
						  nEnd = mData.m_sVideoUrl.length();
					  }
					  
					  String sVideoId = mData.m_sVideoUrl.substring(nStart, nEnd);
					  
					  // open the video in the YouTube app
					  getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + sVideoId)));
				}
				break;

			
			case R.id.phone_btn:
				// The button reads "no phone" when the feed has none, and then places no call.
				if(mData.m_sPhone1 == null)
					break;
				// Tracking sits in the same try as the call, so any failure there shows its
				// message and no call is placed.
				try
				{
					MCATracking.trackListingSelection(mData.m_nBusinessId, "call");
					Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(String.format("tel:%s", mData.m_sPhone1)));
					callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(callIntent);
				} 
				catch (Exception e) 
				{
					MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
				}
				break;
				
			case R.id.website_btn:
				// The button is reachable only while visible, and updateUI hides it for a null or
				// empty website.
				if(mData.m_sWebsite.length() > 0)
				{
					try {
							MCATracking.trackListingSelection(mData.m_nBusinessId, "website");
						} catch (UnknownHostException e) {
							MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
							
						}
						
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mData.m_sWebsite));
					getContext().startActivity(browserIntent);
				}
				break;
			
			case R.id.favorites_btn:
				try {
					MCATracking.trackListingSelection(mData.m_nBusinessId, "favorite");
				} catch (UnknownHostException e) {
					MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
				}
				// The favorite is added even when tracking failed.
				addToFavorites();
				break;
				
			case R.id.contacts_btn:
				try {
					MCATracking.trackListingSelection(mData.m_nBusinessId, "contact");
				} catch (UnknownHostException e) {
					MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
				}
				addToContact();
				break;
				
			case R.id.share_btn:
				ShareView btn_share = (ShareView)MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.share);
				// The description is cut to its first 41 characters, so a 60-character text keeps
				// 41 before the "...". A null phone prints as "null".
				String sShareString = String.format("%s [Phone: %s] - %s...(http://listings-app.example)", mData.m_sBusinessName, mData.m_sPhone1, (mData.m_sDescription.length() > 41) ? mData.m_sDescription.substring(0, 41) : mData.m_sDescription);
				btn_share.setShareString(sShareString, mData.m_nBusinessId);
				pushView(btn_share, true);
				break;
				
			case R.id.upgrade_btn: 
			{
				UpgradeView btn_upgrade = (UpgradeView)MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.upgrade_account);
				ImageView upgrade_bk = (ImageView)btn_upgrade.findViewById(R.id.upgrade_bk);
				upgrade_bk.setImageResource(StaticStrings.upgrade_bk); // set bk 
				// The upgrade screen receives the same shared holder.
				btn_upgrade.setData(mData);
				pushView(btn_upgrade, true);
			}
				break;
				
			case R.id.business_map: 
			{
				String sURL;
				// Uses the container's mUserLocation and the listing position, four decimals each,
				// under Locale.US. Unlike the directions button, this tap is not tracked.
				sURL = String.format(Locale.US, "%s&lat1=%.4f&long1=%.4f&lat2=%.4f&long2=%.4f", 
						StaticStrings.sGoogleDirectionsKey,
	        		((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(), 
	        		((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude(), 
	            	mData.m_dblLatitude, 
	            	mData.m_dblLongitude);
				
				Log.d("========= 8. google direction========", ""+sURL);
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sURL));
				getContext().startActivity(myIntent);
			}
				break;
				
			case R.id.directions_btn:
			{
				try {
					MCATracking.trackListingSelection(mData.m_nBusinessId, "direction");
				} catch (UnknownHostException e) {
					MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
				}
				
				// Builds the same kind of request as the map tap, but it is tracked and uses %f,
				// which gives six decimals.
				String sURLDirections = String.format(Locale.US, "%s&lat1=%f&long1=%f&lat2=%f&long2=%f", 
						StaticStrings.sGoogleDirectionsKey,
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(), 
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude(), 
						mData.m_dblLatitude, 
						mData.m_dblLongitude);
				
				Log.d("====== 9.feedURL:========", ""+sURLDirections);
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(sURLDirections));
				getContext().startActivity(intent);
			}
				break;
		}
	}

	
	/**
	 * Writes through the Contacts.People provider: first a person with the business name, then
	 * phone1 as a mobile number, then the street address as a home postal method. A null insert
	 * result is turned into an exception, so failed inserts and thrown errors both end in one
	 * message box, while success shows a confirmation.
	 */
	public void addToContact()
	{
		try {
			ContentValues values = new ContentValues();
			values.put(Contacts.People.NAME, mData.m_sBusinessName);
			Uri contactUri = Contacts.People.createPersonInMyContactsGroup(getContext().getContentResolver(), values);
			
			ContentValues values1 = new ContentValues();
			Uri personMobileNumber = Uri.withAppendedPath(contactUri, Contacts.People.Phones.CONTENT_DIRECTORY);
			values1.put(Contacts.Phones.NUMBER, mData.m_sPhone1);
			values1.put(Contacts.Phones.TYPE, Contacts.Phones.TYPE_MOBILE);
			
			Uri uri = getContext().getContentResolver().insert(personMobileNumber, values1);
			if(uri  == null) 
			{
				throw new Exception(getResources().getString(R.string.fail_to_insert_mob_no));
			} 
	
			ContentValues addressContentValues = new ContentValues();
			Uri personContactMethod =  Uri.withAppendedPath(contactUri, Contacts.People.ContactMethods.CONTENT_DIRECTORY);
			addressContentValues.put(Contacts.ContactMethods.KIND, Contacts.KIND_POSTAL);
			addressContentValues.put(Contacts.ContactMethods.TYPE, Contacts.ContactMethods.TYPE_HOME);
			// Only the street part is stored, not the city, state or zip.
			addressContentValues.put(Contacts.ContactMethods.DATA, mData.m_sStreetAddress);
			
			Uri uri1 = getContext().getContentResolver().insert(personContactMethod, addressContentValues);
			if(uri1 == null) 
			{
				throw new Exception(getResources().getString(R.string.fail_to_insert_address));
			} 
			
			MtUtils.showMsgBox(getResources().getString(R.string.added_to_contact_list), getContext());
	    } catch (Exception e) {
	    	
	    	MtUtils.showMsgBox(e.getLocalizedMessage(), getContext());
	    }
	}
	
	
	/**
	 * Inflates one deal_row per collected deal, in feed order, and appends it to business_deals.
	 * An empty list adds nothing.
	 */
	void loadDeals()
	{
		LinearLayout dealslayout = (LinearLayout)findViewById(R.id.business_deals);
		
		Iterator it = mAllDeals.iterator();
    	while (it.hasNext())
    	{
    		HotDealDataHolder data = (HotDealDataHolder)it.next();
    		LinearLayout rowdealslayout = (LinearLayout) MtUtils.getViewFromXML((MtActivity) getContext(), R.layout.deal_row);
    		
    		
    		
    		TextView tvName = (TextView)rowdealslayout.findViewById(R.id.discount_name);
    		tvName.setText(data.sDiscountName);
    		
    		TextView tvDescription= (TextView)rowdealslayout.findViewById(R.id.discount_description);
    		tvDescription.setText(data.sDescription);
    			
    		TextView tvcName= (TextView)rowdealslayout.findViewById(R.id.discount_bname);
    		tvcName.setText(data.sName);
    		
    		TextView tvexpiryDate= (TextView)rowdealslayout.findViewById(R.id.discount_date);
    		tvexpiryDate.setText(data.sExpiryDate);
    		
    		dealslayout.addView(rowdealslayout);
    	}
	}
	
	void addToFavorites()
	{
		MCAMain container = (MCAMain)getContext();
		// Matches by listing id, so the same business is stored only once. A duplicate only shows
		// a message and skips the server update.
		for(int i = 0; i < container.mFavoriteBusinesses.size(); i++)
		{
			BusinessDataHolder b = container.mFavoriteBusinesses.get(i);
			if(b.m_nBusinessId ==  mData.m_nBusinessId)
			{
				MtUtils.showMsgBox(getResources().getString(R.string.already_in_fav), getContext());
				return;
			}
		}
		
		// The local list receives the holder itself before the server call, so the business stays
		// added even if the update request fails.
		container.mFavoriteBusinesses.add(mData);
		
		String  sURL = String.format("%s&listid=%d&value=1", StaticStrings.sFavoriteUpdateURL, mData.m_nBusinessId);
		Log.d("======== 11. feedURL:======", "" + sURL);
		try {
			MtUtils.hitURL(sURL);
		} catch (UnknownHostException e) {
			// After a network failure this message is shown, and then the success message as well.
			MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
			
		}
		
		MtUtils.showMsgBox(getResources().getString(R.string.fav_added), getContext());
	}
	
}
