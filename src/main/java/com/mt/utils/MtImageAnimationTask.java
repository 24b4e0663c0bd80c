package com.mt.utils;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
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
	Timer mTimer;
	
	public MtImageAnimationTask(ImageView imageView) 
	{
		mImageView = imageView;
	}

	@Override
	public void run() 
	{
		mTimer.cancel();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
		        AnimationDrawable frameAnimation = (AnimationDrawable) mImageView.getBackground();
		        frameAnimation.start();
			}
		});
	}
	
	/**
	 * Runs once after period milliseconds; run ends the timer and starts the animation on the UI
	 * thread.
	 */
	public void start(int period)
	{
		mTimer = new Timer(false);
		mTimer.schedule(this, period);
	}
}
