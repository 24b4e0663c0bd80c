package com.mt.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Starts the frame animation on the image view's background after a delay; the background must be
 * an AnimationDrawable.
 */
public class MtImageAnimationTask extends TimerTask
{

	ImageView mImageView;
	
	public MtImageAnimationTask(ImageView imageView) 
	{
		mImageView = imageView;
	}

	@Override
	public void run() 
	{
        AnimationDrawable frameAnimation = (AnimationDrawable) mImageView.getBackground();
        frameAnimation.start();
	}
	
	/**
	 * Runs once after period milliseconds; run executes on the timer thread, not the UI thread.
	 */
	public void start(int period)
	{
		Timer t = new Timer(false);
		t.schedule(this, period);
	}
}
