/*
 * Shows either the user's favorite businesses or favorite events in one list, chosen by two
 * buttons. loadData reads mFavoriteBusinesses or mFavoriteEvents from MCAMain and builds a fresh
 * adapter on every appearance and every button press, so changes to those lists show the next time
 * either happens. Businesses go into a flat list, while events are grouped by start date into a
 * date-sorted sectioned list. Tapping a row opens the matching detail view with its favorites flag
 * set.
 */
package com.obrivan.app;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtSectionedListAdapter;
import com.mt.utils.MtUtils;
import com.mt.utils.MtViewController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

public class FavoritesView extends MtViewController implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ViewGroup    mContent;
    /**
     * True after load, so businesses show first. onItemClick casts rows according to this flag, so
     * it has to match the adapter that loadData last bound.
     */
    boolean      mShowBusinesses;
    
    MtSectionedListAdapter mSectionedAdapter = new MtSectionedListAdapter()
    {
    	protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent)
        { 
        	TextView result = (TextView) convertView; 
       	
        	if (convertView == null) 
        	{ 
        		result = (TextView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.sectionedlist_header); 
            } 

           result.setText(caption); 

        return result; 
        } 
    };
	public FavoritesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		load();

	}
	public FavoritesView(Context context)
	{
		super(context);
		load();
	}

	/**
	 * Called from both constructors; the row click listener is attached once here, since loadData
	 * only replaces the list's adapter.
	 */
	public void load()
	{
		Activity activity = (Activity)getContext();
		final ViewGroup vg = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.header, null, true);
		
		ImageView image = (ImageView)vg.findViewById(R.id.header_img);
		image.setImageResource(StaticStrings.header);
		image.setOnClickListener(new View.OnClickListener() {  	
			public void onClick(View v)
		        {
				UpgradeView upgradeView = (UpgradeView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.upgrade_account); 
				ImageView upgrade_bk = (ImageView)upgradeView.findViewById(R.id.upgrade_bk);
				upgrade_bk.setImageResource(StaticStrings.upgrade_bk);
				pushContentView(upgradeView, true);
		             
		        }
		    });
		SetHeader(vg);
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		ViewGroup vgroup = (ViewGroup)layoutInflater.inflate(R.layout.favorites, null, true);
		setContent(vgroup);
		mContent = vgroup;
		
		// Set the event listener for the buttons.
		Button btn = (Button)mContent.findViewById(R.id.fav_businesses_btn);
		btn.setOnClickListener(this);
		
		btn = (Button)mContent.findViewById(R.id.fav_events_btn);
		btn.setOnClickListener(this);

		//Add the itemlick listener event.
		ListView listView = (ListView)mContent.findViewById(R.id.favoriteslist);
		listView.setOnItemClickListener(this);
		mShowBusinesses = true;
	}
	public void viewWillAppear()
	{
		// The list is rebuilt on every appearance, with no check for changes.
		loadData();
	}
	void loadData()
	{
		MCAMain main = (MCAMain)getContext();
		
		if (mShowBusinesses)
		{
			ListView listView = (ListView)mContent.findViewById(R.id.favoriteslist);
			BusinessArrayAdapter array = new BusinessArrayAdapter(getContext(), R.layout.business_listing_row);
						
			for(int i = 0; i < main.mFavoriteBusinesses.size(); i++)
			{
				BusinessDataHolder holder = main.mFavoriteBusinesses.get(i);
				array.add(holder);
			}
			listView.setAdapter(array);	
		}
		else
		{
			ListView listView = (ListView)mContent.findViewById(R.id.favoriteslist);

	        // Group the events by start date.
			Hashtable<String,ArrayList<EventDataHolder>> dict = new Hashtable<String,ArrayList<EventDataHolder>>();
			for (int i = 0; i < main.mFavoriteEvents.size() ; i++)
			{
				EventDataHolder data = main.mFavoriteEvents.get(i);
				ArrayList<EventDataHolder> datelist = dict.get(data.m_sStartDate);
				if (datelist != null)
				{
					datelist.add(data);
				}
				else
				{
					datelist = new ArrayList<EventDataHolder>();
					datelist.add(data);
					
					dict.put(data.m_sStartDate, datelist);
				}
			}
			
		    final ArrayList<String> groupNames = new ArrayList<String>();
		    Enumeration<String> enumerator = dict.keys();
		    while(enumerator.hasMoreElements()) {
		        String sDate = enumerator.nextElement();
		        groupNames.add(sDate);
		    }
		    // sort the group names as per the dates.
		    Collections.sort(groupNames,new Comparator<String>(){
				public int compare(String object1, String object2) {
					SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy");
					Date date1 = null,date2 = null;
					
					try {
						date1 = df.parse(object1);
						date2 = df.parse(object2);
					} catch (ParseException e) {
						return 0;
					}
					return date1.compareTo(date2);
				}
			    });
		    
		    // The adapter field lives across calls, so its sections are cleared before rebuilding;
		    // otherwise they would pile up on each reload.
		    mSectionedAdapter.clear();
			for(int i = 0 ; i < groupNames.size(); i++)
			{
				String sDate = groupNames.get(i);
				EventsArrayAdapter array = new EventsArrayAdapter(getContext(), 0);
				
		        mSectionedAdapter.addSection(sDate, array);

				ArrayList<EventDataHolder> allEventsAtThisDate = dict.get(sDate);
				for(int j = 0; j < allEventsAtThisDate.size(); j++)
				{
					EventDataHolder holder = allEventsAtThisDate.get(j);
					array.add(holder);
				}
			}
		
			listView.setAdapter(mSectionedAdapter);
		}
	}
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.fav_businesses_btn: 
			mShowBusinesses = true;
			break;
			
		case R.id.fav_events_btn:
			mShowBusinesses = false;
			break;
		}
		// Any button click reloads, even when the mode did not change.
		loadData();
	}
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
	
		// Rows are read back from the adapter the list currently holds, not from the favorites
		// lists, so the item is whatever loadData last bound.
		ListView listView = (ListView)mContent.findViewById(R.id.favoriteslist);
		if(mShowBusinesses)
		{			
			BusinessDataHolder data = (BusinessDataHolder)listView.getAdapter().getItem(position);
			
			BusinessDetailView bdvc = (BusinessDetailView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.business_details); 
			// The favorites flag is set before setData and before the push, for both detail types.
			bdvc.mFromFavorites = true;
			
			bdvc.setData(data);
			
			pushContentView(bdvc, true);
		}
		else
		{
			EventDataHolder data = (EventDataHolder)listView.getAdapter().getItem(position);
			
			
			EventDetailView cView = (EventDetailView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.event_details); 
			cView.mFromFavorites = true;
			cView.setData(data);
			pushContentView(cView, true);
		}
	}

}
