/*
 * Lists businesses page by page from the listing service. One of setData, setKeyword or
 * setCateogoryId sets the search type (0 home icon, 1 keyword, 2 category), wires the list view to
 * this object and loads page one. loadBusinessData hands MtThread a step that builds the URL and
 * fetches mAllBusinesses, and a step that appends them to the shared adapter. Reaching the bottom
 * sets a flag in onScroll, and the next idle scroll state loads the following page, so pages add
 * up in one adapter.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class BusinessListView extends MtView implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
	/**
	 * Page to request next; starts at 1 and only grows, since each load appends to the adapter and
	 * does not replace its contents.
	 */
	int mCurrentPage;
	ProgressDialog mLoading;
	BusinessArrayAdapter mBusinessArrayAdapter;
	ArrayList<BusinessDataHolder> mAllBusinesses;
	/**
	 * Set by onScroll when the bottom is reached and consumed by onScrollStateChanged, which loads
	 * only once scrolling is idle.
	 */
	boolean mLoadNextPage;
	/**
	 * Item count at the last bottom trigger; reaching the bottom again with the same count sets no
	 * flag, so each new total requests at most one page.
	 */
	int mPreviousCount;
	HomeIconsDataHolder mData;
	String mKeywords;
	int mCategoryId;
	int mSearchType;
	boolean mShowAds;
	
	/**
	 * The delayed message from updateUI lands here and asks the hosting MCAMain to show an ad, so
	 * the context must be an MCAMain.
	 */
	private class TimerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			((MCAMain)getContext()).showAd();
		}
	}
	
	private TimerHandler mTimerHandler = new TimerHandler();
	
	public BusinessListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}
	
	public BusinessListView(Context context)
	{
		super(context);
		initialize();
	}
	
	public void initialize()
	{
		mCurrentPage = 1;
		mPreviousCount = 0;
		mBusinessArrayAdapter = new BusinessArrayAdapter(getContext(), 0);
	}
	
	public void setData(HomeIconsDataHolder data)
	{
		mData = data;
		mBusinessArrayAdapter.mCategoryName = mData.sName;
		
		ListView l = (ListView)findViewById(R.id.businesslist);
		l.setOnScrollListener(this);
		l.setAdapter(mBusinessArrayAdapter);
		l.setOnItemClickListener(this);
	
		mSearchType = 0;
		mShowAds = false;
		loadBusinessData(true);
	}
	
	public void setKeyword(String sKeyword)
	{
		mKeywords = sKeyword;
		mSearchType = 1;
		ListView l = (ListView)findViewById(R.id.businesslist);
		l.setOnScrollListener(this);
		l.setAdapter(mBusinessArrayAdapter);
		l.setOnItemClickListener(this);
		mShowAds = true;
		loadBusinessData(true);
	}
	
	public void setCateogoryId(int nCategoryId)
	{
		mSearchType = 2;
		mCategoryId = nCategoryId;
		ListView l = (ListView)findViewById(R.id.businesslist);
		l.setOnScrollListener(this);
		l.setAdapter(mBusinessArrayAdapter);
		l.setOnItemClickListener(this);
		mShowAds = true;
		loadBusinessData(true);
	}
	
	void loadBusinessData(boolean bShowLoading)
	{
		// A dialog is built on every load but shown only when asked, which is the first page;
		// updateUI cancels it either way.
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage(getResources().getString(R.string.loading_business_data));
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		
		if (bShowLoading)
			mLoading.show();
		
		VoidFunction threadFunc = new VoidFunction()
		{
			public void Function()
			{
				downloadData();
			}
		};
		
		VoidFunction uiFunc = new VoidFunction()
		{
			public void Function()
			{
				updateUI();
			}
		};
		
		new MtThread().execute(threadFunc, uiFunc);
	}
	
	void downloadData()
	{
		// Both values come from the hosting MCAMain, and the URL below needs the user location to
		// be known already.
		ChamberDataHolder chamberData = ((MCAMain)getContext()).mCurrentChamber;
		
		Location userLocation = ((MCAMain)getContext()).mLocationServices.mUserLocation;
		
		String sURL = null;
		if (mSearchType == 0)
		{
			String encoded = URLEncoder.encode(mData.sKeywords);
			// The Going out category is matched by its localized name and asks for hot listings
			// (whatshot=1) in place of a category id.
			if (mData.sName.compareTo(getResources().getString(R.string.going_out)) == 0)
			{
				// Locale.US keeps a dot as the decimal separator; %.4f rounds, so a latitude of
				// 45.123456 is sent as 45.1235.
				sURL = String.format(Locale.US, "%s&whatshot=1&blike=0&distance=0&affid=%d&latitude=%.4f&longitude=%.4f&page=%d", StaticStrings.sBusinessListingURL,
						chamberData.nChamberId, userLocation.getLatitude(), userLocation.getLongitude(), mCurrentPage);
			Log.d("sUrl==== 12. ===searchType:0 with Going out================", ""+sURL);		
			
			}
			else
			{
				sURL = String.format(Locale.US, "%s&cid=%s&blike=0&distance=0&affid=%d&latitude=%.4f&longitude=%.4f&page=%d", StaticStrings.sBusinessListingURL,
						encoded, chamberData.nChamberId, userLocation.getLatitude(), userLocation.getLongitude(), mCurrentPage);
				Log.d("sUrl==== 13. ========searchType:0==============", ""+sURL);		
			}
		}
		else if (mSearchType == 1)
		{
			sURL = String.format(Locale.US, "%s&keyword=%s&blike=1&distance=0&affid=%d&latitude=%.4f&longitude=%.4f&page=%d", StaticStrings.sBusinessListingURL,
					URLEncoder.encode(mKeywords), chamberData.nChamberId, userLocation.getLatitude(), userLocation.getLongitude(), mCurrentPage);
			Log.d("sUrl====== 14. =====searchType:1=======", ""+sURL);		
		}
		else if (mSearchType == 2)
		{
			sURL = String.format(Locale.US, "%s&cid=%d&distance=0&affid=%d&latitude=%.4f&longitude=%.4f&page=%d", StaticStrings.sBusinessListingURL,
					mCategoryId, chamberData.nChamberId, userLocation.getLatitude(), userLocation.getLongitude(), mCurrentPage);			
			Log.d("sUrl======= 15. =====searchType:2======", ""+sURL);
				}
		// Cleared first so a failed fetch leaves null and not the previous page; the failure is
		// kept through setLastException for updateUI.
		mAllBusinesses = null;
		
		try
		{
			mAllBusinesses = BusinessDataHolder.getBusinesses(sURL);
		}
		catch(RuntimeException e)
		{
			setLastException(e);
		}
	}
	
	void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		if (getLastException() == null)
		{
			mBusinessArrayAdapter.startAppending();
			
			for (BusinessDataHolder data : mAllBusinesses)
			{
				mBusinessArrayAdapter.add(data);
			}
			
			if (mAllBusinesses.size() > 0)
			{
				BusinessDataHolder data = mAllBusinesses.get(0);
				// The total page count is read from the first item: with 3 total pages and page 1
				// loaded, more is available; once page 3 is loaded it is not.
				mBusinessArrayAdapter.mMoreAvailable = data.m_nTotalPages > mCurrentPage;
				
				mBusinessArrayAdapter.finalize();
				mBusinessArrayAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			MtUtils.showMsgBox(getLastException().getLocalizedMessage(), getContext());
			setLastException(null);
		}
		
		if (mShowAds)
		{
			// Each completed load while ads are on schedules one ad two seconds later.
			mTimerHandler.sendMessageDelayed(new Message(), 2000);
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount)
	{
		if (totalItemCount == 0)
			return;
		
		// Example: first visible 15, 5 visible and 20 in total is the end, so the flag is set and
		// 20 recorded; later events at 20 items set nothing until another page raises the total.
		if (firstVisibleItem + visibleItemCount == totalItemCount && mPreviousCount != totalItemCount)
		{
			mLoadNextPage = true;
			mPreviousCount = totalItemCount;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
		{
			if (mLoadNextPage)
			{
				mLoadNextPage = false;
				
				// Loads the next page without the spinner, and only while the last result reports
				// more pages.
				if (mAllBusinesses.size() > 0)
				{
					BusinessDataHolder data = mAllBusinesses.get(0);
					if (data.m_nTotalPages > mCurrentPage)
					{
						mCurrentPage++;
						loadBusinessData(false);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int nItem, long id)
	{
		BusinessDataHolder data = mBusinessArrayAdapter.getItem(nItem);
		
		// A row whose name is "MORE_OPTION_DUMMY" opens nothing.
		if (data.m_sBusinessName.compareTo("MORE_OPTION_DUMMY") != 0)
		{
			BusinessDetailView view1 = (BusinessDetailView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.business_details);
			
			ScrollView background = (ScrollView) view1.findViewById(R.id.scrllvwNo1);
			background.setBackgroundResource(StaticStrings.background);
			
			ImageView fav_row = (ImageView) view1.findViewById(R.id.fav_image);
			fav_row.setImageResource(StaticStrings.fav_row);
			
			ImageView level_one_big = (ImageView) view1.findViewById(R.id.business_image);
			level_one_big.setImageResource(StaticStrings.level_one_big);
			
			ImageView bluebar = (ImageView) view1.findViewById(R.id.bluebarImage);
			bluebar.setImageResource(StaticStrings.blue_bar);
			
			view1.setData(data);
			pushView(view1, true);
		}
	}
}
