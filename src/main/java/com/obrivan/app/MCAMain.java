/*
 * Main activity that shows a loading screen and waits up to 15 seconds for a location fix. It then
 * loads nearby chambers, picks a current chamber and builds a five-tab screen. Location callbacks
 * and the timer handler both lead to loadChambers, which hands downloadChamberData and updateUI to
 * MtThread. updateUI then shows the main screen, a manual chamber list or an error. loadTab swaps
 * the content pane under a one-permit semaphore, and favorite businesses and events are serialized
 * to private files when the activity finishes.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.mt.utils.MtActivity;
import com.mt.utils.MtImageRadioButton;
import com.mt.utils.MtLocation;
import com.mt.utils.MtLocationListener;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtViewController;
import com.mt.utils.VoidFunction;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.Semaphore;

public class MCAMain extends MtActivity implements MtLocationListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener
{
	LinearLayout mLayout;
	FrameLayout mContentPane;
	AdBannerView mAdBannerView;
	ViewFlipper mTabsLayout;
	int mChamberListShown=0;
	/**
	 * Filled by downloadChamberData and sorted by state name, and also handed to the chamber list
	 * views.
	 */
	ArrayList<ChamberDataHolder> mAllChambers;
	ArrayList<BusinessDataHolder> mFavoriteBusinesses;
	ArrayList<EventDataHolder> mFavoriteEvents;
	public ChamberDataHolder mCurrentChamber;
	public int mFavoriteChamberId;
	/**
	 * Set each time the current chamber is picked or changed.
	 */
	boolean mChamberDataDirty;
	int mCurrentTab;
	/**
	 * One permit: loadTab takes it before it replaces the content pane and releases it in the
	 * finally block after the new view is added, so a second tab load waits.
	 */
	Semaphore mExclusiveThread = new Semaphore(1);
	MtLocation mLocationServices;
	/**
	 * Set when no fix arrives within the timer delay, so that updateUI shows the chamber list for
	 * a manual pick; downloadChamberData clears it again when the saved favorite chamber is found.
	 */
	boolean mTimerExpired;
	ProgressDialog mLoading;
	boolean mChambersLoading;
	
	TabViewFactory mTabViewFactory;
	int mSearchMonth;
	int mSearchDay;
    /**
     * Created as a field, so it belongs to the thread that constructs the activity; its only
     * message makes it call onLocationTimerExpire.
     */
    private TimerHandler mTimerHandler = new TimerHandler();

    /**
     * Business distance filter, read from and saved to preferences under BUSINESS_DISTANCE_FILTER,
     * and 0 when never saved.
     */
    int mDistance;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID); 
        Log.d("device id",""+android_id);
        
        init();
        
    }
    
    private void init()
    {
    	SharedPreferences settings = getSharedPreferences("MYCHAMBERSPREFS", MODE_PRIVATE);
    	mDistance = settings.getInt("BUSINESS_DISTANCE_FILTER", 0);
    	// -1 means no favorite, and downloadChamberData then picks the nearest chamber.
    	mFavoriteChamberId = settings.getInt("FAVORITECHAMBER", -1);
    	Calendar cal = Calendar.getInstance();
    	// Calendar.MONTH is zero-based, so January gives 1 here.
    	mSearchMonth = cal.get(Calendar.MONTH) + 1 ;
    	mSearchDay = cal.get(Calendar.DAY_OF_MONTH);
    	
    	
    	mLayout = new LinearLayout(this);
    	mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    	mLayout.setBackgroundColor(Color.WHITE);

    	RelativeLayout r = (RelativeLayout)MtUtils.getViewFromXML(this, R.layout.loading_layout);
    	ImageView loading_img=(ImageView)r.findViewById(R.id.loading_image);
    	loading_img.setImageResource(StaticStrings.loadingscreen);
    	
    	
    	
    	mLayout.addView(r);
    	
    	PackageManager pm = getPackageManager();
        // If the package name is not found, the loading text keeps the value from the layout.
        try{
        	PackageInfo pi = pm.getPackageInfo(getString(R.string.com_nga_main), 0);
        	String sVersionAndBuild = String.format(getString(R.string.build) + " %s", pi.versionName);
        	TextView t = (TextView)r.findViewById(R.id.loading_text);
        	t.setText(sVersionAndBuild);
        }catch(PackageManager.NameNotFoundException e)
    	{
    		
    	}
    	
    	mLoading = new ProgressDialog(this);
    	mLoading.setMessage(getString(R.string.locating_user));
    	mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	mLoading.setCancelable(false);
    	// The dialog stays up until updateUI cancels it; while it is non-null,
    	// updateWithNewLocation may start the load, and loadChambers needs it to be set.
    	mLoading.show();
    	
    	
    	
    	
    	
    	// Replaces the main layout set in onCreate with the loading screen.
    	setContentView(mLayout);
    	
    	mLocationServices = new MtLocation(this, this);
    	// The 15-second timer is armed only when no location is known yet; when it fires,
    	// onLocationTimerExpire loads chambers with a faked position if there is still no fix.
    	if(mLocationServices.getUserLocation() == null)
    	{
    		mTimerExpired = false;
    		mTimerHandler.sendMessageDelayed(new Message(), 15000);
    	}
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	
    	mTabViewFactory = new TabViewFactory(this);
    }
    
    /**
     * If a fix arrived in the meantime, this does nothing and mTimerExpired stays false.
     */
    public void onLocationTimerExpire()
    {
    	Location l = getUserLocation();
    	if(l == null)
    	{
    		mTimerExpired = true;
    		loadChambers();
    	}
    }
    
    @Override
	protected void onPause() {

		super.onPause();
		SharedPreferences settings = getSharedPreferences("MYCHAMBERSPREFS", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("BUSINESS_DISTANCE_FILTER", mDistance);
		editor.putInt("FAVORITECHAMBER", mFavoriteChamberId);
		editor.commit();
		// Favorites are written only when the activity is finishing, one object after another, and
		// loadFavorites reads them back until the end of the stream; a write failure is rethrown
		// unchecked.
		if(isFinishing())
		{
			try
			{
				FileOutputStream out=openFileOutput("business_favorites",MODE_PRIVATE);
				ObjectOutputStream objectOut = new ObjectOutputStream(new BufferedOutputStream(out));
				for(int i = 0; i < mFavoriteBusinesses.size(); i++)
				{
					objectOut.writeObject(mFavoriteBusinesses.get(i));
				}
				objectOut.close();
				out.close();
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}	
			try
			{
				FileOutputStream out=openFileOutput("event_favorites",MODE_PRIVATE);
				ObjectOutputStream objectOut = new ObjectOutputStream(new BufferedOutputStream(out));
				for(int i = 0; i < mFavoriteEvents.size(); i++)
				{
					objectOut.writeObject(mFavoriteEvents.get(i));
				}
				objectOut.close();
				out.close();
			}
			catch(IOException e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public void updateWithNewLocation(Location location) {
		// mLoading is cleared in updateUI, so a location update that arrives after the first load
		// does not start a second one; nor does one that arrives while it is still running.
		if(mLoading != null && !mChambersLoading)
			loadChambers();
	}
	
	
    
   
    /**
     * Must run while mLoading is still set, which means before the first updateUI; it switches the
     * dialog text, marks the load as running and gives MtThread the download as the work function
     * and updateUI as the UI function.
     */
    public void loadChambers()
    {
    	mLoading.setMessage(getString(R.string.loading_chambers));
    	mChambersLoading = true;
    	VoidFunction threadFunc = new VoidFunction()
    	{
    		@Override
    		public void Function() throws UnknownHostException
    		{
    			downloadChamberData();
    		}
    	};
    	VoidFunction uiFunc = new VoidFunction()
    	{
    		@Override
    		public void Function()
    		{
    			updateUI();
    		}
    	};
    	new MtThread().execute(threadFunc, uiFunc);
    }
    
    public Location getUserLocation()
    {
    	return mLocationServices.mUserLocation;
    }
    
    /**
     * Leaves mCurrentChamber null when the download throws or returns no chambers, and updateUI
     * turns that into a message box.
     */
    private void downloadChamberData() throws UnknownHostException
    {
    	mCurrentChamber = null;
    	boolean bLocationFaked = false;
    	Location l = getUserLocation();
    	Log.d("Location",""+l);
    	// no location known yet: fall back to a fake 0:0 location
    	if(l == null)
    	{
    		l = new Location(LocationManager.GPS_PROVIDER);
    		l.setLongitude(0);
    		l.setLatitude(0);
    		bLocationFaked = true;
    	}
    	try
    	{
    		mAllChambers = ChamberDataHolder.getNearByChambers(l);
    		MCATracking.trackDevice(Build.MODEL);
    	}
    	catch(RuntimeException e)
    	{
    		// The error is kept for updateUI, which shows its message and then clears it.
    		setLastException(e);
    		return;
    	}
    	if(mAllChambers != null && mAllChambers.size() != 0 )
    	{
	    	// Chambers are ordered by state name, so index 0 is the first state alphabetically,
	    	// not the nearest chamber.
	    	Collections.sort(mAllChambers, new Comparator() {
		    	public int compare(Object o1, Object o2) {
		    		ChamberDataHolder obj1 = (ChamberDataHolder) o1;
		    		ChamberDataHolder obj2 = (ChamberDataHolder) o2;
		    		return obj1.sStateName.compareTo(obj2.sStateName);
		    	}
		    	});
    	
    	// With no favorite, the nearest chamber wins, and because of <= a later chamber at an
    	// equal distance replaces an earlier one: for distances 5, 3, 3 the scan picks the third.
    	if(mFavoriteChamberId == -1)
    	{
    		mCurrentChamber = mAllChambers.get(0);
    		for(int i = 0; i < mAllChambers.size(); i++)
    		{
    			ChamberDataHolder data = mAllChambers.get(i);
    			if(data.dblDistance <= mCurrentChamber.dblDistance)
    				mCurrentChamber = data;
    		}
    	}
    	else
    	{
    		// A saved favorite is looked up by id; finding it also clears mTimerExpired, so the
    		// main screen opens instead of the manual list.
    		for(int i = 0; i < mAllChambers.size(); i++)
    		{
    			ChamberDataHolder data = mAllChambers.get(i);
    			if(data.nChamberId == mFavoriteChamberId)
    			{
    				mCurrentChamber = data;
    				mTimerExpired = false;
    				break;
    			}
    		}
    	}
    	
    	// The favorite id was not among the nearby chambers, so the method falls back to the
    	// nearest one with the same scan.
    	if(mCurrentChamber == null)
    	{
    		mCurrentChamber = mAllChambers.get(0);
    		for(int i = 0; i < mAllChambers.size(); i++)
    		{
    			ChamberDataHolder data = mAllChambers.get(i);
    			if(data.dblDistance <= mCurrentChamber.dblDistance)
    				mCurrentChamber = data;
    		}
    	}
    	
    	// An UnknownHostException from this report leaves the method with mCurrentChamber already
    	// chosen but mChamberDataDirty not set.
    	MCATracking.trackChamberSelection(mCurrentChamber.nChamberId, 0);
    	// A faked 0:0 location is replaced by the chosen chamber's coordinates and handed to the
    	// location services.
    	if(bLocationFaked)
    	{
    		l.setLongitude(mCurrentChamber.dblLongitude);
    		l.setLatitude(mCurrentChamber.dblLatitude);
    		mLocationServices.setLocation(l);
    	}
    	mChamberDataDirty = true;
    	}
   }
    
    
    
    
    /**
     * Loads saved favorites first, then shows one of three screens: the manual chamber list if the
     * timer expired, a message box if no chamber was chosen, or the tabbed main screen.
     */
    public void updateUI()
    {
    	loadFavorites();
    	if(mLoading != null)
    	{
	    	mLoading.cancel();
	    	mLoading = null;
    	}
    	
    	if(mTimerExpired)
    	{
    		mLayout.removeAllViews();
    		Toast.makeText(getApplicationContext(), getString(R.string.unable_to_fix_user_chamber_do_manually), Toast.LENGTH_LONG).show();
    		ChamberListView view = (ChamberListView)MtUtils.getViewFromXML(this, R.layout.chamber_list);
    		view.setChambers(mAllChambers);
    		mChamberListShown=1;
    		Log.d("mChamberListShown",""+mChamberListShown);
    		view.mNoParent = true;
    		mLayout.addView(view);
    		setContentView(mLayout);
    		
    	}
    	else
    	
    	if(mCurrentChamber == null)
    	{
    		if(getLastException() != null)
        	{
        		MtUtils.showMsgBox(getLastException().getLocalizedMessage(), this);
        		setLastException(null);
        	}
        	else
        		MtUtils.showMsgBox(getString(R.string.no_chamber_data), this);
    	}
    	
    	else
    	{
    		loadMainScreen();
    	}
    	
    }
    
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
    	loadTab(checkedId);
    }
    
    /**
     * Ignores a tap on the tab already shown; ids 0 to 4 match the radio buttons built in
     * loadMainScreen. Because of this early return, tapping Home while Home is shown leaves
     * popOnHomeTap untouched, and that is what lets the Home click listener pop to root.
     */
    void loadTab(int nId)
    {
    	if(mCurrentTab == nId)
    		return;
    	try
    	{
    		mExclusiveThread.acquire();
    	}
    	catch(InterruptedException e)
    	{
    		// An interrupted wait gives up without changing the tab.
    		return;
    	}
    	mCurrentTab = nId;
    	View contentView = null;
    	mContentPane.removeAllViews();
    	switch(nId)
    	{
    	case 0:
    		contentView = mTabViewFactory.getMapView();
    		break;
    	case 1:
    		// Tabs 1 to 4 reset popOnHomeTap to 2, so the next Home tap does not pop to root.
    		HomeTabView.popOnHomeTap=2;
    		contentView = mTabViewFactory.getHomeView();
    		break;
    	case 2:
    		HomeTabView.popOnHomeTap=2;
    		contentView = mTabViewFactory.getEventsView();
    		break;
    	case 3:
    		HomeTabView.popOnHomeTap=2;
    		contentView = mTabViewFactory.getSearchView();
    		break;
    	case 4:
    		HomeTabView.popOnHomeTap=2;
    		contentView = mTabViewFactory.getFavView();
    		break;
    	}
    	try
    	{
    		mContentPane.addView(contentView);
    		setCurrentController((MtViewController)contentView);
    	}
    	catch(IllegalStateException e)
    	{
    		// app is not in active state, ignore the error
    		return;
    	}
    	finally
    	{
    		mExclusiveThread.release();
    	}
    	
    }

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Pushes a chamber list, marked with the current chamber, onto the view controller that
		// fills the content pane.
		case R.id.regions:
			ChamberListView view = (ChamberListView)MtUtils.getViewFromXML(this, R.layout.chamber_list);
			view.setChambers(mAllChambers);
			view.mCurrentChamber = mCurrentChamber;
			((MtViewController)mContentPane.getChildAt(0)).pushContentView(view, true);
			
			break;

		}
		
	}
	
	/**
	 * Makes the chosen chamber the favorite; onPause saves its id, so the next launch selects it.
	 */
	public void chamberChanged(ChamberDataHolder data)
	{
		mCurrentChamber = data;
		mFavoriteChamberId=data.nChamberId;
		Log.d("chamber id",""+mFavoriteChamberId);
		mChamberDataDirty = true;
	}
	
	/**
	 * A missing or unreadable file leaves its list empty, and a failure on the business file does
	 * not stop the event file from loading; reading stops when readObject throws EOFException at
	 * the end of the stream.
	 */
	void loadFavorites()
	{
		mFavoriteBusinesses = new ArrayList<BusinessDataHolder>();
		try
		{
			BusinessDataHolder data;
			FileInputStream in=openFileInput("business_favorites");;
			ObjectInputStream objectIn = new ObjectInputStream(new BufferedInputStream(in));
			try
			{
				data = (BusinessDataHolder)objectIn.readObject();
				while(data != null)
				{
					mFavoriteBusinesses .add(data);
					data = (BusinessDataHolder)objectIn.readObject();
				}
			}
			catch(EOFException e)
			{
				
			}
			finally
			{
				objectIn.close();
				in.close();
			}
		}
		catch(IOException e)
		{
			
		}
		catch(ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
		
		mFavoriteEvents = new ArrayList<EventDataHolder>();
		try
		{
			EventDataHolder data;
			FileInputStream in=openFileInput("event_favorites");;
			ObjectInputStream objectIn = new ObjectInputStream(new BufferedInputStream(in));
			try
			{
				data = (EventDataHolder)objectIn.readObject();
				while(data != null)
				{
					mFavoriteEvents.add(data);
					data = (EventDataHolder)objectIn.readObject();
				}
			}
			catch(EOFException e)
			{
				
			}
			finally
			{
				objectIn.close();
				in.close();
			}
		}
		catch(IOException e)
		{
			return;
		}
		catch(ClassNotFoundException e)
		{
			throw new RuntimeException(e);
		}
	}

	
    /**
     * Replaces the loading screen with a content pane and a five-button tab bar below it.
     */
    public void loadMainScreen() 
	{
		
    	mLayout.removeAllViews();	//removing the loading screen
	
		//adding the content pane
		mContentPane = new FrameLayout(this);
		mContentPane.setBackgroundColor(0xFF0000);
		
		int nScreenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
		int nScreenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		Bitmap bmpHeader = BitmapFactory.decodeResource(getResources(), StaticStrings.header);
		Bitmap bmpTabBar = BitmapFactory.decodeResource(getResources(), StaticStrings.eventselected);
		
		 Rect rectgle = new Rect();
		 Window window= getWindow(); 
		 window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		 
		// Example: a screen height of 800, a header bitmap of 126 (100 here), a tab bar bitmap of
		// 80 and a visible frame top of 38 give a content height of 800 - 100 - 80 + 38 = 658.
		int header_height = bmpHeader.getHeight() - 26;
		// content fills the screen between header and tab bar
		int nContentHeight = (nScreenHeight - header_height - bmpTabBar.getHeight()) + rectgle.top;
		
        
		mContentPane.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, nContentHeight));
				
		// The bitmaps were needed only for their heights, so they are freed at once.
		bmpHeader.recycle();
		bmpTabBar.recycle();
		System.gc();
		
    	// -1 matches no tab id, so the next loadTab call is not skipped.
    	mCurrentTab = -1;
		mLayout.addView(mContentPane);
		
		
		//loading tabs views
		mTabsLayout = new ViewFlipper(this);
		mTabsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mTabsLayout.setInAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
		RadioGroup rg = new RadioGroup(this);
		rg.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		rg.setOrientation(LinearLayout.HORIZONTAL);
		rg.setBackgroundColor(Color.rgb(235, 235, 235));
		rg.setGravity(Gravity.BOTTOM);
		rg.setOnCheckedChangeListener(MCAMain.this);
		
		MtImageRadioButton web = new MtImageRadioButton(this);
		web.setRadioImages(StaticStrings.web, StaticStrings.webselected);
		web.setChecked(true);
		web.setId(0);
		// Each of the five buttons gets the same fifth of the screen width, for example 96 on a
		// screen 480 pixels wide.
		web.setSize(0, nScreenWidth/5);
		
		rg.addView(web);
		
		MtImageRadioButton home = new MtImageRadioButton(this);
		home.setRadioImages(StaticStrings.home, StaticStrings.homeselected);
		home.setId(1);
		home.setSize(0, nScreenWidth/5);
		rg.addView(home);
		
		MtImageRadioButton event = new MtImageRadioButton(this);
		event.setRadioImages(StaticStrings.event, StaticStrings.eventselected);
		event.setId(2);
		event.setSize(0, nScreenWidth/5);
		rg.addView(event);

		MtImageRadioButton deals = new MtImageRadioButton(this);
		deals.setRadioImages(StaticStrings.deal, StaticStrings.dealselected);
		deals.setId(3);
		deals.setSize(0, nScreenWidth/5);
		rg.addView(deals);
		
		
		
		MtImageRadioButton fav = new MtImageRadioButton(this);
		fav.setRadioImages(StaticStrings.fav, StaticStrings.favselected);
		fav.setId(4);
		fav.setSize(0, nScreenWidth/5);
		rg.addView(fav);
		
		
		mTabsLayout.addView(rg);
		mLayout.addView(mTabsLayout);
		
		mLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(mLayout);
		
		System.gc();
		
		home.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Tapping Home again goes back to the root of the home view stack when popOnHomeTap is 1.
				if(HomeTabView.popOnHomeTap == 1)
				{
					MtViewController vController = (MtViewController)mContentPane.getChildAt(0);
					vController.popToRoot();
				}
				// Once homeViewShown is 2, the next Home tap is set up to pop to root.
				if(TabViewFactory.homeViewShown == 2)
				{
					HomeTabView.popOnHomeTap = 1;
				}
				}
		});
			
	}
    /**
     * Reads mTabsLayout, so it can only run after loadMainScreen.
     */
    public void showAd()
    {
    	mAdBannerView = new AdBannerView(this);
		mAdBannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, MtUtils.convertDIPToPixels(40, this)));
		mAdBannerView.init(mTabsLayout);
    }

    /**
     * The same preferences file that init reads and onPause writes.
     */
    public SharedPreferences getSettings()
    {
    	return getSharedPreferences("MYCHAMBERSPREFS", MODE_PRIVATE);
    }
    /**
     * Callers must commit the returned editor for their changes to be stored.
     */
    public SharedPreferences.Editor getEditableSettings()
    {
    	SharedPreferences s = getSettings();
    	return s.edit();
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The session started here is ended in onStop.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.onEvent("Started");
        FlurryAgent.onPageView();
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    
    private class TimerHandler extends Handler
    {
    	public void handleMessage(Message msg)
    	{
    		MCAMain.this.onLocationTimerExpire();
    	}
    }

}
