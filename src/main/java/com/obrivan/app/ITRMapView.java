/*
 * A MapView that marks its MapTabView as moving whenever a touch gesture ends, then passes the
 * touch on to normal map handling. setMyContext must be called before any touch arrives, since
 * onTouchEvent reads myContext.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.MapView;

public class ITRMapView extends MapView {
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	if (ev.getAction() ==  MotionEvent.ACTION_UP)
    		myContext.isMapMoving = true;
    	return super.onTouchEvent(ev);
    }
    
	public MapTabView myContext;
	public void setMyContext(MapTabView context) {
		myContext = context;
	}
    public ITRMapView(Context context, String apiKey) {
      super(context, apiKey);
      Log.d("","H1");
    }

    public ITRMapView(Context context, AttributeSet attrs) {
      super(context, attrs);
      Log.d("","H3");
    }

    public ITRMapView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      Log.d("","H2");
    }
}
