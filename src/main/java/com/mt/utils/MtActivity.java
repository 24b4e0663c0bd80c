/*
 * Base map activity that keeps a list of view controllers and sends the Back key first to
 * whichever controller is marked current. Controllers add themselves through addController, and
 * setCurrentController picks the one that sees Back. When that controller reports it had a page to
 * pop, the key counts as handled. The activity also keeps its last content view and a
 * last-exception slot, and opens and closes a Flurry analytics session in onStart and onStop.
 */
package com.mt.utils;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.MapActivity;

import java.util.ArrayList;

public class MtActivity extends MapActivity 
{	
	View mContent;
	ArrayList<MtViewController> mAllControllers;
	MtViewController mCurrentTabController;
	ViewFlipper mFlipper;
	Exception mException;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        // Controllers must be built after this runs, since addController appends to this list.
        mAllControllers = new ArrayList<MtViewController>();
    }
    
    public Exception getLastException()
    {
    	return mException;
    }
    public void setLastException(Exception e)
    {
    	mException = e;
    }
    
    public void setCurrentController(MtViewController controller)
    {
    	mCurrentTabController = controller;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		if(mCurrentTabController != null)
    		{
    			// When the controller reports a popped page, super.onKeyDown is skipped, so the
    			// activity's own Back handling doesn't run for this press.
    			if(mCurrentTabController.backPressed() == true)
    			{
    				return false;
    			}
    		}
    	}
    	
    	return super.onKeyDown(keyCode, event);
    }
    
    public void setContentView(View view)
    {
    	mContent = view;
    	super.setContentView(view);
    }
    
    public void addController(MtViewController controller)
    {
    	mAllControllers.add(controller);
    }
    
	/**
	 * MapActivity requires this override; no route is shown on the map.
	 */
	protected boolean isRouteDisplayed() 
	{
		return false;
	}
	
	@Override
    public void onStart() 
	{
		super.onStart();
		// put your key below
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
	@Override
	public void onStop() 
	{
		super.onStop();
		
		FlurryAgent.onEndSession(this);
	}
	
}
