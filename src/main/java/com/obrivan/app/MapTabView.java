/*
 * Shows businesses near a point as category markers on a map and reloads them when the user pans.
 * load inflates the header and map layout and then calls loadMarkers. loadMarkers shows a spinner,
 * clears the map overlays, builds a fresh BusinessItemizedOverlay and hands downloadData and
 * updateUI to MtThread: the download runs off the UI thread, then the UI step runs. The first
 * download after loadMarkers uses the user's location; later ones start when a touch-up has set
 * isMapMoving and computeScroll sees a new map centre. Results pass through the static
 * mAllBusinesses list, which onClick also indexes by the selected pin.
 */
package com.obrivan.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.mt.utils.MtActivity;
import com.mt.utils.MtThread;
import com.mt.utils.MtTransparentPanel;
import com.mt.utils.MtUtils;
import com.mt.utils.MtViewController;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapTabView extends MtViewController implements View.OnClickListener,View.OnTouchListener {
	
	/**
	 * Starts at -1 from load; afterwards it holds the chamber whose markers are shown, and
	 * viewWillAppear reloads only when the current chamber differs.
	 */
	int mChamberId; 
	ProgressDialog mLoading; 
	Drawable mMapMarkerDrawable; 
	List<Overlay> mMapOverlays; 
	ITRMapView mMapView;
	BusinessItemizedOverlay mOverlay;
	MtTransparentPanel mTransparentPanel;
	/**
	 * Last map centre seen; refreshMapPosition compares against it to detect a pan, and
	 * downloadData builds its query from it after the first load.
	 */
	GeoPoint oldMapCenter;
	GeoPoint point;

	/**
	 * Set only on finger lift and cleared by the first refreshMapPosition that sees a moved
	 * centre, so one gesture starts at most one reload.
	 */
	protected boolean isMapMoving = false; 
	
	/**
	 * Set by loadMarkers so the next download centres on the user instead of the map; downloadData
	 * clears it before building the URL.
	 */
	boolean isFirstLoaded;
	Integer image;
	/**
	 * Indexed in parallel with categories by getImage, so "Legal" at index 4 picks mapleg; order
	 * must match categories.
	 */
	Integer[] mapPoiters = {R.drawable.mapdis, R.drawable.mapdoc, R.drawable.maphyd, R.drawable.maphyd, R.drawable.mapleg, R.drawable.mapsmo};
	
	String[] categories=new String[]{"Dispensaries", "Doctors", "Edibles", "Hydroponics", "Legal", "Smoke Shops"};	
	
	Context mContext;
	
	public MapTabView (final Context context) {
		super(context);
		
		mContext = context;
		
		load(); 
	}
	
	public MapTabView(final Context context, final AttributeSet aAttrs) {
		super(context, aAttrs);
		mContext = context;
		Log.d("","Inside MapTabView" );
		load(); 
	}
	
	@Override
	public void computeScroll() {
		
		super.computeScroll();
		
	     refreshMapPosition(); 
	}
	
	private void refreshMapPosition() {
		
		GeoPoint currentMapCenter = mMapView.getMapCenter();
		
		// A centre change with no preceding touch-up, such as the animateTo in downloadData, only
		// updates oldMapCenter and starts no download.
		if (oldMapCenter == null || !oldMapCenter.equals(currentMapCenter)) {
			
			oldMapCenter = currentMapCenter; 
			
		      
		    if (isMapMoving) {
		      isMapMoving = false;
		      // Shown here on the UI thread; the download runs off it.
		      mLoading.show();
		      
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
				
				new MtThread().execute(threadFunc, uiFunc);
		    }
			
			
		}
		
	}
	
	private class TimerHandler extends Handler {
		
		/**
		 * Fires once per queued message, so each viewWillAppear leads to one showAd call on the
		 * host activity.
		 */
		public void handleMessage( Message msg ) {

			((MCAMain)getContext()).showAd();
		}
		
	}
	
	private TimerHandler mTimerHandler = new TimerHandler(); 
	
	@Override
	public void viewWillAppear() {
		
		// On the first appearance the chamber is only recorded, because load has already started a
		// download for it.
		if (mChamberId != -1) {
			
			if (mChamberId != ((MCAMain)getContext()).mCurrentChamber.nChamberId) {
				mChamberId = ((MCAMain)getContext()).mCurrentChamber.nChamberId; 
				
				loadMarkers(); 
			}
		}
		else {
			mChamberId = ((MCAMain)getContext()).mCurrentChamber.nChamberId; 
		}
		
		// Queues the ad display 2000 ms after each appearance.
		mTimerHandler.sendMessageDelayed(new Message(), 2000L);

	}
	
	public void loadMarkers() {
		
		// A new dialog each call; refreshMapPosition later shows this same instance again.
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage("Loading businesses...");
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();

		// Dropping every overlay removes the previous overlay and its markers, so a chamber switch
		// never shows stale pins.
		mMapOverlays.clear();
		mMapView.invalidate();
		mOverlay = new BusinessItemizedOverlay(mMapMarkerDrawable,this);
		mOverlay.c=getContext();
		
		mOverlay.m_panel = mTransparentPanel;

		mMapView.onFocusChanged(true, getWindowVisibility(), null);

		isFirstLoaded = true;

		GeoPoint currentMapCenter = mMapView.getMapCenter();

		if (oldMapCenter == null || !oldMapCenter.equals(currentMapCenter)) {
			// Storing the centre here stops the next computeScroll from treating the load itself
			// as a pan.
			oldMapCenter = currentMapCenter; 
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

		new MtThread().execute(threadFunc, uiFunc);
	}

	public void load() {

		// The -1 sentinel tells viewWillAppear that no chamber has been recorded yet.
		mChamberId = -1; 		

		//--- load content view from XML ---
		Activity activity = (Activity)getContext(); 
		
        //-1. put logo, and region button in navigation bar
		
		ViewGroup headerGroup = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.header, null,true);
		ImageView header =  (ImageView)headerGroup.findViewById(R.id.header_img);
		header.setImageResource(StaticStrings.header);
		
		//--- regions button
		
		ImageButton regions = (ImageButton)headerGroup.findViewById(R.id.regions);
		regions.setVisibility(View.VISIBLE);
		regions.setImageResource(StaticStrings.regions);
		regions.setBackgroundColor(Color.TRANSPARENT);
		// Region taps go to the host activity's listener, not to this class's onClick.
		regions.setOnClickListener((MCAMain)mContext);
		
		//--- upgrade button
		
		header.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				
				UpgradeView upgradeView = (UpgradeView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.upgrade_account);
				ImageView upgrade_bk = (ImageView)upgradeView.findViewById(R.id.upgrade_bk);
				upgrade_bk.setImageResource(StaticStrings.upgrade_bk);
				
                pushContentView(upgradeView, true);
				
			}});
		
		SetHeader(headerGroup); 
		
		LayoutInflater inflater = activity.getLayoutInflater();
		View mViewMapTabLayout = inflater.inflate(R.layout.maptab, null, true);
		
		this.setContent(mViewMapTabLayout); 
		
		mTransparentPanel = (MtTransparentPanel)mViewMapTabLayout.findViewById(R.id.transparent_panel);
		mMapView = (ITRMapView) mViewMapTabLayout.findViewById( R.id.mapview );		
		mMapView.setMyContext(this);
		
		Button btnDetails = (Button) mViewMapTabLayout.findViewById( R.id.map_details );
		btnDetails.setOnClickListener( this );
		
		mMapView.setBuiltInZoomControls( true ); 
		// Every session starts at zoom level 13, with built-in zoom controls for the user to
		// change it.
		mMapView.getController().setZoom(13);
		mMapOverlays = mMapView.getOverlays(); 
		mMapMarkerDrawable = getResources().getDrawable(StaticStrings.map_indicator );
		
		// Starts the first download as soon as the view is built.
		loadMarkers();
		
	}
	
	protected void downloadData()  {
		
		try	{
			
			Log.d("","x, ux, y, uy" + oldMapCenter.getLatitudeE6() / 1E6 + ", " + ((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude()
					+ ", " + oldMapCenter.getLongitudeE6() / 1E6 + ", " + ((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude());

			String sURL = ""; 
			if ( isFirstLoaded ) {
				isFirstLoaded = false;

				// Degrees become integer microdegrees, e.g. 37.7749 becomes 37774900.
				GeoPoint geoPoint = new GeoPoint( (int) (((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude() * 1E6),
						(int) (((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude() * 1E6));

				MapController mapController = mMapView.getController(); 
				mapController.animateTo( geoPoint );

				// %.4f with Locale.US keeps a dot separator and four decimals, e.g. 37.774929
				// becomes 37.7749; only the coordinates differ between the two branches.
				sURL = String.format(Locale.US, "%s&map=1&latitude=%.4f&longitude=%.4f&affid=%d&distance=0&page=1&pgrecord=20", StaticStrings.sBusinessListingURL,
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(), 
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude(),
						((MCAMain)getContext()).mCurrentChamber.nChamberId);
				
				Log.d("====32. feedURL:", ""+sURL);
				
			}
			else {
				
				sURL = String.format(Locale.US, "%s&map=1&latitude=%.4f&longitude=%.4f&affid=%d&distance=0&page=1&pgrecord=20", StaticStrings.sBusinessListingURL,
						oldMapCenter.getLatitudeE6()/1E6, 
						oldMapCenter.getLongitudeE6()/1E6,
						((MCAMain)getContext()).mCurrentChamber.nChamberId);
				
				Log.d("====3211. feedURL:", ""+sURL);
				
			}
			
			Log.d("","Inside downloadData" );
			// Replaces the shared list that updateUI and onClick read.
			mAllBusinesses = BusinessDataHolder.getBusinesses( sURL );

		}
		
		catch(Exception e) {
			
			setLastException(e);

		}
	}

	
	
	protected void updateUI() {

		try	{	
			
			// Dismissed on every completion, including when the download failed or returned
			// nothing; a pan shows it again.
			mLoading.dismiss();

			if ( mAllBusinesses != null && mAllBusinesses.size() > 0 ) {
				// Old items are removed first so a pan replaces the pins rather than adding to
				// them.
				mOverlay.removeOverlays();
				for ( int i = 0; i < mAllBusinesses.size(); i++ ) {
					BusinessDataHolder data = mAllBusinesses.get(i);

					int nLat = (int)(data.m_dblLatitude * 1E6);
					int nLong = (int)(data.m_dblLongitude * 1E6);

					point = new GeoPoint( nLat, nLong );

					String m_categoryName =data.m_sCategoryName;

					// A category name with no match falls back to index 0, the mapdis marker.
					image= getImage(mapPoiters,categories, m_categoryName);

					OverlayItem overlayitem = new OverlayItem( point, data.m_sBusinessName, "" );

					Drawable marker = getResources().getDrawable(image);
					// Anchors the image bottom-centre on the point, e.g. a 40×60 image gets bounds
					// (-20,-60,20,0).
					marker.setBounds(-marker.getIntrinsicWidth()/2, -marker.getIntrinsicHeight(),
							marker.getIntrinsicWidth()/2, 0);

					overlayitem.setMarker(marker);
					marker.invalidateSelf();

					mOverlay.addOverlay(overlayitem);			
				}

				GeoPoint userLocation  = new GeoPoint( (int) (((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude() * 1E6),
						(int) (((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude() * 1E6));

				// Added after all businesses, so item positions 0 to n-1 match mAllBusinesses
				// indices.
				OverlayItem overlayitem = new OverlayItem( userLocation,"USER_LOCATION", "" );
				mOverlay.addOverlay(overlayitem);

				mOverlay.draw(new Canvas(), mMapView, true, 5000);	

				// Removed again only through mMapOverlays.clear in loadMarkers; a reload after a pan
				// finds it there already.
				if ( !mMapOverlays.contains( mOverlay ) )
					mMapOverlays.add( mOverlay );
			}
		}
		

		catch(Exception e) {
			Log.d("","e" +e );
		}


	}
	
	public void onClick( View view ) {

		switch (view.getId()) {

		case R.id.regions:
			
			try 
			{
				
				// A RuntimeException breaks out without pushing a view; an IOException falls
				// through and pushes the list with whatever mAllChambers held before.
				mAllChambers = ChamberDataHolder.getChambers(); 
				MCATracking.trackDevice(Build.MODEL);
			} 
			catch (final RuntimeException aExcpt) 				
			{
				Log.d("","RuntimeException " +aExcpt);
				
				setLastException(aExcpt); 
				break;
			}
			
			catch (final IOException aExcpt)
			{
				aExcpt.printStackTrace(); 

			}

			ChamberListView viewc = (ChamberListView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.chamber_list); 
			
			viewc.setChambers(mAllChambers); 
			
			pushContentView(viewc, true); 

			break;

		case R.id.map_details: { 

			// m_nSelectedPin is used directly as an index into the shared business list.
			BusinessDataHolder data = mAllBusinesses.get(mTransparentPanel.m_nSelectedPin);

			BusinessDetailView detailView = (BusinessDetailView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.business_details); 
			
			detailView.setData(data); 
			pushContentView(detailView, true); 

		}

			break;

		default:
			break;
		}
	}
	
	public class MyOverlayItem extends OverlayItem {
		public MyOverlayItem(GeoPoint point, String title, String snippet) {
			super(point, title, snippet);
		}
	}
	
	/**
	 * Static, so every instance of this view shares the same lists.
	 */
	static ArrayList<BusinessDataHolder> mAllBusinesses; 
	static ArrayList<ChamberDataHolder> mAllChambers; 
	
	// Returns the marker for the matching category, or the first marker if none matches
	public Integer getImage (Integer[] mapPointer,String[] categories,String name){
		
		int i = 0;
		// Matching ignores case and stops at the first hit, e.g. "doctors" returns index 1.
		for(int j=0; j< categories.length;  j++)
		{ if(name.equalsIgnoreCase(categories[j]))
			{
				i = j;
				break;
			}
		}
		Integer image = mapPointer[i];
		return image;
	
	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		Log.d("","onTouchEvent" );
		Log.d("","onTouchEvent" );
		// Only the lift marks the map as moved; returning true reports every event as handled.
		if ( event.getAction() == MotionEvent.ACTION_UP ) {
			Log.d("","onTouchEvent" );
			isMapMoving = true;
		}
		return true;
	}
}
