/*
 * Shows the current chamber's hot deals as a list sectioned by category, and opens business
 * details when a deal is tapped. setData must run before the view appears, because it finds the
 * list that loadDeals and updateUI use. On each appearance loadDeals shows a spinner, empties the
 * sections and hands downloadData and updateUI to MtThread. downloadData builds the feed URL from
 * MCAMain's search date, chamber and user location, then adds one section per category in name
 * order. updateUI then removes the spinner and reattaches the list.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtSectionedListAdapter;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

public class HotDealsView extends MtView implements AdapterView.OnItemClickListener {
	HomeIconsDataHolder mData;
	ProgressDialog mLoading;
	ListView mListView;
	HotDealsArrayAdapter mAdapter;
	/**
	 * Section headers reuse a recycled TextView or inflate sectionedlist_header, and show the
	 * category name as the caption.
	 */
	MtSectionedListAdapter mSectionedAdapter = new MtSectionedListAdapter() {
		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			TextView result = (TextView) convertView;
			
			if (convertView == null) {
				result = (TextView)MtUtils.getViewFromXML((MtActivity)HotDealsView.this.getContext(), R.layout.sectionedlist_header);
			}
			result.setText(caption);
			
			return result;
			
		}
		private Object getLayoutInflater() {
			return null;
		}
	};
	
	public void setData(HomeIconsDataHolder data) {
		mData = data;
		
		mListView = (ListView)findViewById(R.id.hotdealslist);
		mListView.setOnItemClickListener(this);
		mAdapter = new HotDealsArrayAdapter(getContext(), 0);
	}
	
	@Override
	public void viewWillAppear() {
		// Deals load again on every appearance; loadDeals empties the sectioned adapter first.
		loadDeals();
	}
 
	public HotDealsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public HotDealsView(Context context) {
		super(context);
	}
	public void loadDeals()
	{
		// Show progress dialog
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage(getResources().getString(R.string.loading_hot_deals));
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		
		// The list lets go of the sections while they are rebuilt off the UI thread.
		mListView.setAdapter(null);
		mSectionedAdapter.clear();
		
		// Do the callback thing
		VoidFunction threadFunc = new VoidFunction() 
    	{
			@Override
			public void Function()
			{
				HotDealsView.this.downloadData();
			}
    	};
    	VoidFunction uiFunc = new VoidFunction()
    	{
    		@Override
    		public void Function()
    		{
    			HotDealsView.this.updateUI();
    		}
    	};
    	new MtThread().execute(threadFunc, uiFunc);
	}
	
	public void downloadData()
	{
		// Here we call the web service and get the hot deals list
		Calendar cal = Calendar.getInstance();
		// The year comes from the current calendar; month and day come from MCAMain. Nothing is
		// zero-padded, so month 3 and day 7 end in "-3-7".
		String sTodayDate = String.format("%d-%d-%d", cal.get(Calendar.YEAR),((MCAMain)getContext()).mSearchMonth,((MCAMain)getContext()).mSearchDay);
		// %f writes six decimals, with a decimal point whatever the device locale.
		String sURL = String.format(Locale.US, "%s&page=1&showall=1&edate=%s&distance=18000&affid=%d&latitude=%f&longitude=%f",
				StaticStrings.sDiscountURL,
				sTodayDate, 
				((MCAMain)getContext()).mCurrentChamber.nChamberId,
				((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(),
				((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude());
		Log.d("========= 31. feedURL:",""+sURL);
		// A null result means no deals were found, so no sections are added and the list comes
		// back empty.
		Hashtable<String, ArrayList<HotDealDataHolder>> allDeals = HotDealDataHolder.getHotDeals(sURL);
		if (allDeals != null) {
			// We need to sort the values in the hash table
            ArrayList<String> groupNames = new ArrayList<String>();
            Enumeration<String> enumerator = allDeals.keys();
            while (enumerator.hasMoreElements()) {
                String sCategoryName = enumerator.nextElement();
                groupNames.add(sCategoryName);
            }
            // String.compareTo is case-sensitive, so "Spa" sorts before "food".
            Collections.sort(groupNames, new Comparator<String>() {
				@Override
				public int compare(String object1, String object2) {
					return object1.compareTo(object2);
				}});
            // Iterate through all the groups
			for (int i = 0; i < groupNames.size(); ++i) {
				String sCategoryName = groupNames.get(i);
				// Each category gets its own adapter, registered as a section before it is filled.
				HotDealsArrayAdapter array = new HotDealsArrayAdapter(getContext(), 0);
				mSectionedAdapter.addSection(sCategoryName, array);
				ArrayList<HotDealDataHolder> deals = allDeals.get(sCategoryName);
				for (int j = 0; j < deals.size(); ++j) {
					array.add(deals.get(j));
				}
			}
		}
	}
	
	public void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		// Reattaching the adapter makes the list pick up the sections built in downloadData.
		mListView.setAdapter(mSectionedAdapter);
	}
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem on the sectioned adapter yields the deal shown in the tapped row.
		HotDealDataHolder data = (HotDealDataHolder)mListView.getAdapter().getItem(position);
		BusinessDataHolder businessData = new BusinessDataHolder();
		businessData.m_nBusinessId = data.nBusinessId;
		businessData.m_sBusinessName = data.sName;
		businessData.m_sStreetAddress = data.sAddress;
		businessData.m_sDistance = data.sDistance;
		businessData.m_sImageUrl = data.sImageURL;
		businessData.m_nLevel = data.nLevel;
		// A latitude or longitude that does not parse leaves that coordinate at
		// BusinessDataHolder's default.
		try {
			businessData.m_dblLatitude = Double.parseDouble(data.sLatitude);
			businessData.m_dblLongitude = Double.parseDouble(data.sLongitude);
		} catch (Exception e) {
		}
		businessData.m_nFavCount = data.nFavCount;
		BusinessDetailView detailView = (BusinessDetailView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.business_details);
		detailView.setData(businessData);
		pushView(detailView, true);
	}
}
