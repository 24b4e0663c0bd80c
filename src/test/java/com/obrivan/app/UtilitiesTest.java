/*
 * Robolectric unit tests for two helpers that run without launching the app: the distance function
 * on microdegree GeoPoints, and MtImageAnimationTask, whose delayed start must reach the main
 * thread.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.mt.utils.MtImageAnimationTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest
{
	@Test
	public void distanceIsHaversineKilometresAndZeroForAMissingPoint()
	{
		// GeoPoint takes microdegrees, so 34052200 is 34.0522 degrees and -118243700 is -118.2437
		// degrees.
		GeoPoint la = new GeoPoint(34052200, -118243700);
		GeoPoint denver = new GeoPoint(39739200, -104990300);
		// A tolerance of 0.5 around 1335.2 pins the result to kilometres; the same pair measured
		// in miles would come out near 830.
		assertEquals(1335.2, DistanceCalculator.calculateDistance(la, denver), 0.5);
		assertEquals(0, DistanceCalculator.calculateDistance(la, null), 0);
		assertEquals(0, DistanceCalculator.calculateDistance(null, denver), 0);
	}

	@Test
	public void animationTaskStartsTheBackgroundAnimationAfterTheDelay() throws Exception
	{
		// A one-element array lets the anonymous subclass record the thread that called start,
		// because a captured local must be effectively final.
		final Thread[] startedOn = new Thread[1];
		AnimationDrawable frames = new AnimationDrawable()
		{
			@Override
			public void start()
			{
				startedOn[0] = Thread.currentThread();
				super.start();
			}
		};
		for (int id : new int[] { R.drawable.load_1, R.drawable.load_2, R.drawable.load_3 })
			frames.addFrame(RuntimeEnvironment.getApplication().getDrawable(id), 100);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setBackground(frames);
		new MtImageAnimationTask(view).start(100);
		// Checking right after start(100) shows that the animation waits for the delay instead of
		// starting at once.
		assertFalse(frames.isRunning());
		long end = System.currentTimeMillis() + 5000;
		// Polls for up to 5 s and idles the Robolectric main looper each round, so that work
		// posted to it can run.
		while (!frames.isRunning() && System.currentTimeMillis() < end)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(frames.isRunning());
		// start must have been called on the main looper's thread, not on a background thread.
		assertEquals(Looper.getMainLooper().getThread(), startedOn[0]);
	}
}
