/*
 * Builds the home tab: a header with a regions button and a tappable banner, a search box with a
 * button, and a two-column grid of category icons. Pressing Enter or tapping the search button
 * pushes a business list filtered by the typed keyword. Tapping a grid cell maps that cell's
 * thumbnail resource to a category name and looks the name up in mIconsDataList. loadIconsData
 * fills that list by passing downloadIconData and updateUI to MtThread.execute as a thread
 * function and a UI function. viewWillAppear reloads the icons when the host MCAMain marks chamber
 * data dirty, then schedules an ad.
 */
package com.obrivan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtViewController;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class HomeTabView extends MtViewController implements AdapterView.OnItemClickListener, View.OnClickListener
{
	EditText searchEditText;
	EditText zipcodeEditText;
	ImageView searchButton;
	// Vars
	boolean mChamberDataDirty;
	ProgressDialog mLoading;
	/**
	 * Filled by downloadIconData and searched by getIconFromName; it stays null until a download
	 * succeeds.
	 */
	ArrayList<HomeIconsDataHolder> mIconsDataList;
	ViewGroup mHeader;
	ImageButton regions; 
	BusinessDataHolder mData;
	/**
	 * Static, so every instance shares it; chamberChanged sets it, while loadIconsData and
	 * onItemClick read MCAMain's mCurrentChamber instead.
	 */
	public static ChamberDataHolder mCurrentChamber;
	public int mFavoriteChamberId = -1;
    Context mContext;
    /**
     * Set to 1 each time onItemClick pushes a view.
     */
    public static int popOnHomeTap=1;
    /**
     * Filled in onClick's regions case and handed to the pushed ChamberListView.
     */
    static ArrayList<ChamberDataHolder> mAllChambers;
    public static String zipCode="";
    public static int tempValue=0;
    /**
     * fav_row is assigned only in onClick's regions case, from the chamber list it pushes;
     * chamberChanged dereferences it, so that case must have run first.
     */
    ImageView i,fav_row;
    // Constructors
    public HomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
	        // mContext must be set before load runs, because load registers it as the regions
	        // click listener.
	        mContext = context;
	        load();
    }
	public HomeTabView(Context context) 
	{
		super(context);
        mContext = context;
        load();
	}

	@Override
	public void viewWillAppear()
	{
		// The cast means this view works only inside an MCAMain activity.
		MCAMain main = (MCAMain)mContext;
		if (main.mChamberDataDirty)
		{
			loadIconsData();
			// Clearing the flag after the reload means later appearances skip the download until
			// the chamber data is marked dirty again.
			main.mChamberDataDirty = false;
		}
		// The empty message reaches TimerHandler, which asks MCAMain to show an ad; every
		// appearance queues another one.
		mTimerHandler.sendMessageDelayed(new Message(), 2000);// 2 seconds
	}
	
    void load()
	{
		Activity activity = (Activity)getContext();
		mHeader = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.header, null, true);
		ImageView header = (ImageView) mHeader.findViewById(R.id.header_img);
		regions=(ImageButton) mHeader.findViewById(R.id.regions);
		regions.setVisibility(View.VISIBLE);
		header.setImageResource(StaticStrings.header);
		regions.setImageResource(StaticStrings.regions);
		regions.setBackgroundColor(Color.TRANSPARENT);
		// Regions clicks go to MCAMain, not to this class's onClick.
		regions.setOnClickListener((MCAMain)mContext);
		header.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UpgradeView upgradeView = (UpgradeView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.upgrade_account) ;
				ImageView upgrade_bk=(ImageView)upgradeView.findViewById(R.id.upgrade_bk);
				upgrade_bk.setImageResource(StaticStrings.upgrade_bk);
			     pushContentView(upgradeView,true);
				
			}
		});
		
		SetHeader(mHeader);
		View i = activity.getLayoutInflater().inflate(R.layout.hometab, null, true);
		setContent(i);
		searchEditText = (EditText) i.findViewById(R.id.home_search_box);
		// On an Enter key-down this hides the keyboard and pushes a keyword list. Unlike the
		// search button, the text here is neither trimmed nor checked for emptiness.
		searchEditText.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event) 
			{
				if((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))
				{
					InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),0);
					String searchText = searchEditText.getText().toString();
					BusinessListView view = (BusinessListView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist) ;
					view.setKeyword(searchText);
					pushContentView(view, true);
				}
				// Returning false leaves the key event unconsumed, so the EditText still handles
				// it.
				return false;
			}
		});
		
		searchButton = (ImageView) i.findViewById(R.id.home_search_btn);
		searchButton.setOnClickListener(this);
		loadHomeIcons();
	}
	     
	/**
	 * The spinner cannot be cancelled, so it blocks input until updateUI dismisses it after
	 * downloadIconData has finished.
	 */
	public void loadIconsData()
	{
		// Show progress dialog
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage(getResources().getString(R.string.loading_home_icons));
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		
		String sImageURL = String.format("%s/%s", StaticStrings.sAffImage, ((MCAMain)getContext()).mCurrentChamber.sImageURL);
		Log.d("==== 30. feedURL:",""+sImageURL);
		// Do the callback thing
    	VoidFunction threadFunc = new VoidFunction()
    	{
			@Override
			public void Function()
			{
				HomeTabView.this.downloadIconData();
			}
    	};
    	VoidFunction uiFunc = new VoidFunction()
    	{
    		@Override
    		public void Function()
    		{
    			HomeTabView.this.updateUI();
    		}
    	};
    	new MtThread().execute(threadFunc, uiFunc);
	}

	void loadHomeIcons()
	{
		GridView g = (GridView)getViewInContentFromId(R.id.gridview);
		// Grid positions index StaticStrings.mHomeThumbNails in getIconData, so the adapter's cell
		// order must match that array.
		g.setNumColumns(2);
		g.setAdapter(new HomeIconsGridAdapter(getContext()));
		g.setOnItemClickListener(this);
	}

	/**
	 * There are three outcomes: no matching data shows a message, the hot-deals name opens
	 * HotDealsView, and any other category opens a business list and is tracked.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int nIconNo = position;
		
		HomeIconsDataHolder data = getIconData(nIconNo);
		if (data == null) {
			MtUtils.showMsgBox(getResources().getString(R.string.no_data), getContext());
		}
		else if (data.sName.compareTo(getResources().getString(R.string.hot_deals))==0)
		{
			
			HotDealsView hotDealsView = (HotDealsView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.hot_deals);
			hotDealsView.setData(data);
			popOnHomeTap=1;
			pushContentView(hotDealsView, true);
		}
		else
		{
			BusinessListView businessView = (BusinessListView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist);
				businessView.setData(data);
				try {
					// The icon's sKeywords must parse as an int to be tracked. A parse failure is
					// only printed, and a missing network only shows a message; in both cases the
					// list is still pushed.
					MCATracking.trackCategorySelection(
							((MCAMain)getContext()).mCurrentChamber.nChamberId,
							Integer.parseInt(data.sKeywords));
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (UnknownHostException e) {
					MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
				}
				popOnHomeTap=1;
				pushContentView(businessView, true);
			}
		}

	/**
	 * Exceptions are stored rather than thrown, so updateUI can report them afterwards.
	 */
	public void downloadIconData()
	{
		try
		{
			mIconsDataList = HomeIconsDataHolder.getHomeIconsList();
		}
		catch (Exception e)
		{
			setLastException(e);
		}
	}
	
	/**
	 * The stored exception is shown and then cleared, so each failure is reported once.
	 */
	public void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		if (getLastException() != null)
		{
			MtUtils.showMsgBox(getLastException().getLocalizedMessage(), getContext());
			setLastException(null);
		}
	}
	
	/**
	 * Linear search by exact name; the first match wins.
	 */
	private HomeIconsDataHolder getIconFromName(String sName)
	{
		HomeIconsDataHolder data = null;
		// Before downloadIconData has filled mIconsDataList, or after it failed, no icon is found.
		if (mIconsDataList == null)
			return null;
		for(int i = 0; i < mIconsDataList.size(); ++i)
		{
			data = mIconsDataList.get(i);
			if (data.sName.compareTo(sName) == 0)
				return data;
		}
		data = null;
		return data;
	}
	/**
	 * nIconNo must be a valid index into mHomeThumbNails. For example, if entry 0 is
	 * R.drawable.edibles, tapping cell 0 returns the icon named by R.string.edibles. Drawables not
	 * listed here return null, which onItemClick reports as no data.
	 */
	public HomeIconsDataHolder getIconData(int nIconNo) {
		switch(StaticStrings.mHomeThumbNails[nIconNo]) {
		
		case R.drawable.dispensary:
			return getIconFromName(getResources().getString(R.string.dispensaries));
		case R.drawable.edibles:
			return getIconFromName(getResources().getString(R.string.edibles));
		case R.drawable.doctor:
			return getIconFromName(getResources().getString(R.string.doctors));
		case R.drawable.pipes:
			return getIconFromName(getResources().getString(R.string.pipes));
		case R.drawable.hydroponics:
			return getIconFromName(getResources().getString(R.string.hydroponics));
		case R.drawable.legal:
			return getIconFromName(getResources().getString(R.string.legal));
		case R.drawable.hotdeals:
			return getIconFromName(getResources().getString(R.string.hot_deals));
		}
		return null;
	}
	// Handle the search click
	public void onClick(View v)
	{
		// Every click first hides the keyboard. Non-blank trimmed text then pushes a keyword list
		// whichever view was clicked, so "  " pushes nothing.
		InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchButton.getWindowToken(),0);

		if(searchEditText.getText().toString().trim() != null && !searchEditText.getText().toString().trim().equals("")){
			BusinessListView view = (BusinessListView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist) ;
			
			view.setKeyword(searchEditText.getText().toString().trim());
			pushContentView(view, true);
		}
		
		  // The regions case loads chambers on the calling thread and records the device model. A
		  // RuntimeException stores the error and breaks before anything is pushed. An IOException
		  // is only printed, and the list is still pushed with whatever mAllChambers already
		  // holds.
		  switch(v.getId()) {
          case R.id.regions:
        	  try{
        		  mAllChambers = ChamberDataHolder.getChambers();	
        		  MCATracking.trackDevice(Build.MODEL);
        	  }
        	  catch (java.lang.RuntimeException e) {
        			Log.d("","2. RuntimeException "+e);
        			setLastException(e);
        			break;
          	  } catch (IOException e) {
  				e.printStackTrace();
  			}
        	  ChamberListView viewc = (ChamberListView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.chamber_list);
        	  viewc.setChambers(mAllChambers);
        	  fav_row=(ImageView) viewc.findViewById(R.id.chamber_star_img);
        	  pushContentView(viewc,true);
  			
          	  break;
          }
		
	}
	
	/**
	 * Enter is always consumed, whether or not a search was pushed; every other key goes to the
	 * superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			if(searchEditText.getText().toString() != null && !searchEditText.getText().toString().trim().equals("")){
				BusinessListView view = (BusinessListView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist);
				view.setKeyword(searchEditText.getText().toString().trim());
				pushContentView(view, true);
			}
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Each message sent to this handler asks MCAMain to show an ad.
	 */
	private class TimerHandler extends Handler
	{
	    public void handleMessage(Message msg)
	    {
	    	MCAMain main = (MCAMain)getContext();
	    	main.showAd();
	    }
	};
	
	/**
	 * A field initializer runs before the constructor body, so the handler exists before load
	 * runs, on the constructing thread's looper.
	 */
	private TimerHandler mTimerHandler = new TimerHandler();

    /**
     * Records the chosen chamber in the shared static field and its id in this instance, sets this
     * view's dirty flag, and shows the star image for the chamber just selected.
     */
    public void chamberChanged(ChamberDataHolder data) {
         mCurrentChamber = data;
            mFavoriteChamberId = data.nChamberId;
            Log.d("chamber id", ""+mFavoriteChamberId);
            mChamberDataDirty = true;
            if(mCurrentChamber!=null)
            {
               
            	fav_row.setImageResource(StaticStrings.fav_row);
            if(mCurrentChamber.nChamberId==data.nChamberId)
            {
            	fav_row.setVisibility(View.VISIBLE);
            }
        	else
        	{
        		fav_row.setVisibility(View.GONE);
        	}
            }
    }
}
