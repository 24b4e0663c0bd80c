/*
 * Keeps map pins in a list for the Google Maps ItemizedOverlay and calls populate after each
 * change, so the base class reads size and createItem again. Tapping any pin except the
 * user-location one writes its index and title into the shared panel m_panel, fades the panel in
 * over one second and schedules a fade-out three seconds later. m_panel gets its value only from
 * outside this class, and onTap needs it to be set.
 */
package com.obrivan.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.mt.utils.MtTransparentPanel;

import java.util.ArrayList;

public class BusinessItemizedOverlay extends ItemizedOverlay
{
    int nlat,nlong;
	public Context c;	
	BusinessDataHolder newData = new BusinessDataHolder();
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Handler mHandler = new Handler();
	
	/**
	 * Fade-out of the panel, posted by onTap; onTap removes any pending copy first, so a second
	 * tap within three seconds restarts the delay.
	 */
	private Runnable mUpdateUIThread = new Runnable() {
		public void run() {
			AlphaAnimation an = new AlphaAnimation(1.0f, 0.0f);
		    an.setDuration(1000);
		    an.setFillAfter(true);
		    m_panel.setAnimation(an);
		}
	};	
	
	public BusinessItemizedOverlay(Drawable defaultMarker,MapTabView mapTabView) {
		super(boundCenterBottom(defaultMarker));
	  	    myContext = mapTabView;	    
	}
	  
	public MtTransparentPanel m_panel;
	public MapTabView myContext;
	protected OverlayItem createItem(int i) {
		 return(mOverlays.get(i));
	}

	public int size() {
		return mOverlays.size();
	}
  
	public void addOverlay(OverlayItem overlay, Drawable marker) {
		overlay.setMarker(boundCenterBottom(marker));
		// Inserts at the last focused index rather than appending, so items shift and indices seen
		// by onTap change; with no pin focused yet (-1) it appends.
		mOverlays.add(getLastFocusedIndex() < 0 ? mOverlays.size() : getLastFocusedIndex(),overlay);
	  	populate();
	}
	  
	public void addOverlay(OverlayItem overlay) {
	   mOverlays.add(overlay);
	   populate();
	}
	
	public void removeOverlays() {
		mOverlays.clear();
		populate();
	}
  
	protected boolean onTap(int index) {
		OverlayItem i = mOverlays.get(index);
		// Pins titled "USER_LOCATION" are skipped here; the method returns false for every pin
		// either way.
		if(i.getTitle().compareTo("USER_LOCATION") != 0)
		{
			m_panel.m_nSelectedPin = index;
			TextView name = (TextView)m_panel.findViewById(R.id.business_name);
			name.setText(i.getTitle());
			
			AlphaAnimation an = new AlphaAnimation(0.0f, 1.0f);
		    an.setDuration(1000);
		    an.setFillAfter(true);
		    m_panel.setAnimation(an);
		    
		    mHandler.removeCallbacks(mUpdateUIThread);
	 	    mHandler.postDelayed(mUpdateUIThread, 3000);
		}
	return(false);
	}
	
	public boolean draw(android.graphics.Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		return super.draw(canvas, mapView, shadow, when);
	}
	
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		// Requests a redraw of the map on each touch before the base class handles the event.
		mapView.invalidate();
		return super.onTouchEvent(event, mapView);
	}
}
