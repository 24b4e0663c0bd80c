/*
 * Vertical layout with a header area above a ViewFlipper content area, running a stack of MtView
 * pages on top of a root page. setContent places the root. pushContentView adds a page to both the
 * stack list and the flipper and flips forward; popContentView and popToRoot flip back and remove
 * pages. Each change calls viewWillDisappear on the page that leaves and viewWillAppear on the one
 * shown, with the controller's own hooks standing for the root. backPressed lets the activity pop
 * a page on Back.
 */
package com.mt.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.obrivan.app.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MtViewController extends LinearLayout
{
	/**
	 * Stack of pushed pages, newest last. The root set by setContent is not in it, so an empty
	 * list means the root is showing.
	 */
	ArrayList<View> mAllContentViews;
	
	ViewFlipper mContent;
	LinearLayout mHeader;
	Context mContext;
	/**
	 * When false, backPressed doesn't pop, but it still reports whether a page was there to pop.
	 */
	boolean mEnableBackProcessing;
	protected Exception mException;
	
	public Exception getLastException()
	{
		return mException;
	}
	public void setLastException(Exception e)
	{
		mException = e;
	}
	
	public MtViewController(Context context) 
	{
        super(context);
        mContext = context;
        init();
    }
	
	public ViewGroup getHeader()
	{
		return mHeader;
	}
	
	protected void init()
	{
		setOrientation(LinearLayout.VERTICAL);
		
		// The context must be an MtActivity or this cast throws; the controller adds itself there
		// on creation.
		MtActivity activity = (MtActivity)mContext;
		activity.addController(this);
		
		mEnableBackProcessing = true;
		
		// no content view should exist at start
		mAllContentViews = new ArrayList<View>();
		
		mHeader = new LinearLayout(mContext);
		mHeader.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, 
			LayoutParams.WRAP_CONTENT));
		// Added first, so the header sits above the content flipper.
		addView(mHeader);
		
		mContent = new ViewFlipper(mContext);
		mContent.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 
				LayoutParams.MATCH_PARENT));
		addView(mContent);
		
	}
	public MtViewController(Context context, AttributeSet attrs) 
	{
        super(context, attrs);
        mContext = context;
        
        init();
    }
	
	/**
	 * Fires the root's viewWillAppear once, so subclass fields it uses must be set before this
	 * call.
	 */
	public void finalizeController()
	{
		// This must be called LAST in contructor
		viewWillAppear();
	}
	// call when your view is about to appear on screen
    public void viewWillAppear()
    {
    	
    }
    public void viewWillDisappear()
    {
    	
    }
	
	public void SetHeader(ViewGroup header)
	{
		mHeader.removeAllViews();
		mHeader.addView(header);
	}
    
	public void setContent(View v)
	{
		// Replaces the flipper's children with v, which becomes the root page under later pushes.
		mContent.removeAllViews();
		mContent.addView(v);
	}
	public View getViewInContentFromId(int nRes)
	{
		return mContent.findViewById(nRes);
	}
	public void pushContentView(MtView view, boolean animated)
	{
		// nLast is the count, so nLast - 1 is the current top page.
		int nLast = mAllContentViews.size();
		if(nLast > 0)
		{
			// notify last view that it will get hidden
			MtView lastView = (MtView)mAllContentViews.get(nLast - 1);
			lastView.viewWillDisappear();
		}
		else
		{
			// notify this element that it will get hidden
			viewWillDisappear();
		}
		
		mAllContentViews.add(view);
		// Set before viewWillAppear, so the new page can already navigate through its controller.
		view.mController = this;
		
		mContent.addView(view);
		
		// When not animated, the flipper keeps the animations set last, such as the slide-back
		// ones from a pop.
		if(animated)
		{
			mContent.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slidein));
			mContent.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slideout));
		}
		// The new page is the flipper's last child, so showNext reaches it when the previous top
		// was displayed.
		mContent.showNext();
		
		view.viewWillAppear();
	}
	public void popContentView()
	{
		// Does nothing with an empty stack, so the root itself is never popped.
		if(mAllContentViews.size() >= 1)
		{
			// Animate
			mContent.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rightslidein));
			mContent.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rightslideout));
			// Show previous
			mContent.showPrevious();
            
            {
            	// Notify current view that it is popped
    			MtView lastView = (MtView)mAllContentViews.get(mAllContentViews.size() - 1);
    			mContent.removeView(lastView);
    			
    			// Called after the page is off the flipper and before it leaves the stack list.
    			lastView.viewWillDisappear();
    			// Remove from stack
    			mAllContentViews.remove(mAllContentViews.size() - 1);
    			
    			// Notify previous that it is coming again
    			int nLast = mAllContentViews.size();
    			// Example: with pages A and B pushed, popping B notifies A; popping A then calls
    			// the controller's own viewWillAppear for the root.
    			if(nLast > 0)
    			{
	    			// Notify previous view that it has appeared
	    			MtView newView = (MtView)mAllContentViews.get(nLast -1);			
	    			
	    			newView.viewWillAppear();
    			}
    			else
    			{
    				viewWillAppear();
    			}
            }
		}
	}
	public void popToRoot()
	{
		if(mAllContentViews.size() >= 1)
		{
			// Animate
			mContent.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rightslidein));
			mContent.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rightslideout));
			
            {
            	// Notify current view that it is popped
    			MtView lastView = (MtView)mAllContentViews.get(mAllContentViews.size() - 1);
    			
    			// Remove all views
    			Iterator<View> itr = mAllContentViews.iterator();
    			// Removes every pushed page from the flipper and leaves the root. Only the top
    			// page gets viewWillDisappear; the middle pages get no callback.
    			while(itr.hasNext())
    			{
    				View midViews = itr.next();
    				mContent.removeView(midViews);
    			}
    			// Show previous
    			mContent.showPrevious();
    			
    			lastView.viewWillDisappear();
    			
    			viewWillAppear();
    			
    			// Remove from stack
    			mAllContentViews.clear();
            }
		}
	}
	public boolean backPressed()
	{
		boolean bViewPopped = true;
		
		// Example: with no pages pushed this returns false, so MtActivity lets Back go to its
		// default handling.
		if(mAllContentViews.size() < 1)
		{
			bViewPopped = false;
		}
		
		// With back processing off, a true result still makes MtActivity skip its default
		// handling, though nothing was popped.
		if(mEnableBackProcessing == true)
		{
			popContentView();
		}
		
		return bViewPopped;
	}

	public void enableBackProcessing(boolean b)
	{
		// MtTabViewFactory.getView sets this, so only the controller it returns pops on Back.
		mEnableBackProcessing = b;
	}
}
