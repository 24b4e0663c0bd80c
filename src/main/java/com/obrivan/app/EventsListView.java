/*
 * Shows the current chamber's events as a list with one section per date, built from a feed
 * request that uses the search month and day stored on MCAMain. viewWillAppear decides whether to
 * load: the chamber changed, the adapter is empty, or the More Options button set mReloadEvents.
 * loadEvents creates a spinner and hands downloadData, then updateUI, to MtThread.execute.
 * downloadData fills mSectionedAdapter and records any failure with setLastException, and updateUI
 * reads that record to choose between an error message and binding the adapter.
 */
package com.obrivan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtSectionedListAdapter;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.MtViewController;
import com.mt.utils.VoidFunction;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class EventsListView extends MtViewController implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * Chamber whose events the adapter holds; initialize sets it to -1, so the first
     * viewWillAppear clears and reloads unless the current chamber id is also -1.
     */
    int          mChamberId;
    ProgressDialog mLoading;
    Context      mContext;
    ViewGroup    mContent;
    int          mCurrentPage;
    
    /**
     * Set by the More Options click and consumed by viewWillAppear, which acts on it only when the
     * adapter already holds data.
     */
    boolean      mReloadEvents;
    
    /**
     * Headers reuse the recycled TextView and inflate sectionedlist_header only when convertView
     * is null.
     */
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
	public EventsListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();

	}
	public EventsListView(Context context){
		
		super(context);
		initialize();
	}
	/**
	 * Called from both constructors, so mContent and the button listeners are in place before
	 * viewWillAppear or any click can run.
	 */
	public void initialize()
	{
		mCurrentPage = 1;
		mChamberId   = -1;
		mReloadEvents = false;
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
		ViewGroup vgroup = (ViewGroup)layoutInflater.inflate(R.layout.eventslist, null, true);
		mContent = vgroup; 
		setContent(vgroup);
		
		// Set the event listener for the buttons.
		
		
		Button btn = (Button)mContent.findViewById(R.id.add_event_btn);
		btn.setOnClickListener(this);
		
		// More Options picks the search date; the events reload for it when they appear again.
		Button more = new Button(getContext());
		more.setText(R.string.more_options);
		more.setBackgroundResource(R.drawable.custom_blue_btn);
		more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				mReloadEvents = true;
				pushContentView((MtView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.eventsearch_options), true);
			}
		});
		// Index 1 puts the button right after the first child of the layout root;
		// ViewGroup.addView throws if the root has no children.
		mContent.addView(more, 1);
	}
	public void viewWillAppear()
	{	
		MCAMain ma = (MCAMain)getContext();
		
		// A chamber change drops the old events here, which leaves the adapter empty so the next
		// check reloads for the new chamber.
		if (ma.mCurrentChamber.nChamberId != mChamberId)
		{
			mChamberId = ma.mCurrentChamber.nChamberId;
			mSectionedAdapter.clear();
			mSectionedAdapter.notifyDataSetChanged();
		}
		
		// An empty adapter means a first appearance, a chamber change, or an earlier download that
		// added no sections, so each of these loads again.
		if (mSectionedAdapter.getCount() <= 0)
		{
			loadEvents(true);
		}
		else if (mReloadEvents)
		{
			mReloadEvents = false;
			mSectionedAdapter.clear();
			mSectionedAdapter.notifyDataSetChanged();
			loadEvents(true);
		}
	}
	
	/**
	 * The dialog is created even when bShowLoading is false, so updateUI always finds one to
	 * cancel; because it is not cancelable, a shown spinner stays up until updateUI runs.
	 */
	public void loadEvents(boolean bShowLoading)
	{
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage(getResources().getString(R.string.loading_event_data));
    	mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mLoading.setCancelable(false);
    	
    	if (bShowLoading)
    	{
    		mLoading.show();
    	}
    	
        VoidFunction vf_downloadingData = new VoidFunction()
		{
			public void Function()
			{
				downloadData();
			}	
		};
		
        VoidFunction vf_updateUI = new VoidFunction()
		{
			public void Function()
			{
				updateUI();
			}	
		};
		
		MtThread thread = new MtThread();
		thread.execute(vf_downloadingData, vf_updateUI);
	}
	
	protected void downloadData()
	{
		Calendar cal = Calendar.getInstance();
		// The year comes from the device clock and the month and day from MCAMain, without zero
		// padding, so month 3 and day 7 give a string ending in -3-7; the yyyy-MM-dd parse below
		// accepts that form.
		String sTodayDate = String.format("%d-%d-%d",cal.get(Calendar.YEAR), 
				 ((MCAMain)getContext()).mSearchMonth, 
				 ((MCAMain)getContext()).mSearchDay);
		
		// Locale.US keeps a dot as the decimal separator in the four-decimal latitude and
		// longitude; the distance is fixed at 18000 and affid carries the chamber id.
		String sURL = String.format(Locale.US, "%s&page=%d&showall=1&edate=%s&distance=%d&affid=%d&latitude=%.4f&longitude=%.4f", 
				StaticStrings.sEventsListURL,
				mCurrentPage, 
				sTodayDate,
				18000,
				((MCAMain)getContext()).mCurrentChamber.nChamberId,
				((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(),
				((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude());

		Log.d("========= 28. feedURL:", ""+sURL);
		
        Hashtable<String,ArrayList<EventDataHolder>> allEvents = null;
		// A failure is only recorded here for updateUI to report; allEvents then stays null and
		// the method returns before touching the adapter.
		try {
			allEvents = EventDataHolder.getEventsList(sURL);
		} catch (Exception e) {
			setLastException(e);
		}
		
		if(allEvents==null)
		{
			return;
		}
		final ArrayList<String> groupNames = new ArrayList<String>();
		    Enumeration<String> enumerator = allEvents.keys();
		    while(enumerator.hasMoreElements()) {
		        String sDate = enumerator.nextElement();
		        groupNames.add(sDate);
		    }
		    // sort the group names as per the dates.
		    Collections.sort(groupNames,new Comparator<String>(){
			public int compare(String object1, String object2) {
				SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
				Date date1 = null,date2 = null;
				
				try {
					date1 = df.parse(object1);
					date2 = df.parse(object2);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				return date1.compareTo(date2);
			}
		    });
		// Move today's events to the first section
		EventsArrayAdapter current_date_array = new EventsArrayAdapter(getContext(), 0);
		
		
		//Place current day's event to the front of the event list.
		// Creating the date object.
		Date todaysdate = null;
		// Parses to local midnight of the search date, the same time of day the section keys parse
		// to, so a key for the search date compares equal in the loop below.
		SimpleDateFormat dfToday = new SimpleDateFormat("yyyy-MM-dd");
		try {
			todaysdate = dfToday.parse(sTodayDate);
		} catch (ParseException e) {

		}
        // The today section is always added first, before any feed section, so it heads the list
        // even when it ends up empty. Its caption uses the same "MMM dd, yyyy" pattern as the feed
        // keys, in the device's time zone like the date it shows.
        mSectionedAdapter.addSection(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(todaysdate), current_date_array);
		// Keys on or before the search date fold into the leading search-date section, so past
		// events appear under that caption; each later date gets its own section, added in sorted
		// order.
		for(int i = 0 ; i < groupNames.size(); i++)
		{
			String sDate = groupNames.get(i);
			SimpleDateFormat df = new SimpleDateFormat("MMM dd, yyyy", Locale.US);
			try {
				Date olddate = df.parse(sDate);
				
				if( olddate.compareTo(todaysdate) <= 0)
				{
					
					ArrayList<EventDataHolder> allEventsAtThisDate = allEvents.get(sDate);
					for(int j = 0; j < allEventsAtThisDate.size(); j++)
					{
						EventDataHolder holder = allEventsAtThisDate.get(j);
						current_date_array.add(holder);
					}
				}
				else
				{
					EventsArrayAdapter array = new EventsArrayAdapter(getContext(), 0);
					
			        mSectionedAdapter.addSection(sDate, array);
	
					ArrayList<EventDataHolder> allEventsAtThisDate = allEvents.get(sDate);
					for(int j = 0; j < allEventsAtThisDate.size(); j++)
					{
						EventDataHolder holder = allEventsAtThisDate.get(j);
						array.add(holder);
					}
				}

				
			} catch (ParseException e) {

			}
		}
		

	}
	
	/**
	 * The spinner is cancelled first so it closes on both outcomes. A recorded exception is
	 * cleared before the message is shown, so the next load starts clean; otherwise the adapter
	 * and the click listener are attached again. Any exception raised while doing this is
	 * swallowed.
	 */
	protected void updateUI()
	{	
		if (mLoading != null)
		{
			mLoading.cancel();
			mLoading = null;
		}
		
		try
		{
			if(getLastException() != null)
			{
				setLastException(null);
	
				MtUtils.showMsgBox(getResources().getString(R.string.no_event_found), getContext());			
			}
			else
			{
				ListView listView = (ListView)mContent.findViewById(R.id.eventslistview);
				listView.setAdapter(mSectionedAdapter);
				listView.setOnItemClickListener(this);
			}
		}catch(Exception e)
		{}

	}
	
	public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) 
	{
		EventDataHolder data = (EventDataHolder)mSectionedAdapter.getItem(position);
		
		// The detail view receives its background and image resources before setData, and is then
		// shown with pushContentView.
		EventDetailView cView = (EventDetailView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.event_details);   
		ScrollView fav_row = (ScrollView)cView.findViewById(R.id.scrllvwNo1);
		fav_row.setBackgroundResource(StaticStrings.background);
        ImageView level_one_big = (ImageView)cView.findViewById(R.id.event_image);
        level_one_big.setImageResource(StaticStrings.level_one_big);
		cView.setData(data);
		pushContentView(cView, true);
	}

	public void onClick(View v) 
	{
		AddListingView addview = null;
		// Only the add button is routed here; More Options and the header image have their own
		// listeners.
		switch(v.getId())
		{
		case R.id.add_event_btn:
			
			addview = (AddListingView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.add_listing); 
			
			pushContentView(addview, true);
			
			break;
		}
		
	}
}
