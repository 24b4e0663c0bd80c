/*
 * Base for content pages pushed onto an MtViewController. Navigation calls go to the controller in
 * mController, which pushContentView sets. Subclasses override viewWillAppear and
 * viewWillDisappear, which the controller calls as pages come and go, and onActivityResult.
 */
package com.mt.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obrivan.app.ChamberDataHolder;
import com.obrivan.app.R;

public class MtView extends LinearLayout 
{
	/**
	 * Null until the page is pushed, so popView, popToRoot, pushView and getHeader need a pushed
	 * page.
	 */
	public MtViewController mController;
	
	protected Exception mException;
	
	public Exception getLastException()
	{
		return mException;
	}
	public void setLastException(Exception e)
	{
		mException = e;
	}
	
	public MtView(Context context) 
	{
        super(context);
    }

    public MtView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }

    /**
     * The third argument is not kept; this acts like the two-argument constructor.
     */
    public MtView(Context context, AttributeSet attrs, ChamberDataHolder mCurrentChamber) 
    {
        super(context, attrs);
    }

	public void popView()
    {
    	mController.popContentView();
    }
	public void popToRoot()
	{
		mController.popToRoot();
	}
    // call when your view is about to appear on screen
    public void viewWillAppear()
    {
    	
    }
    public void viewWillDisappear()
    {
    	
    }
    
    public void pushView(MtView view, boolean animated)
    {
    	mController.pushContentView(view, animated);
    }
    
    public void onActivityResult (int requestCode, 
    		int resultCode,
    		Intent data)
    {
    	
    }
    
    public View getHeader()
    {
    	// Looks up header_layout inside the controller's header container, so it returns null if
    	// the header set there lacks that id.
    	return mController.getHeader().findViewById(R.id.header_layout);
    }
    
}
