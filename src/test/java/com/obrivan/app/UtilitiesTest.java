package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.google.android.maps.GeoPoint;
import com.mt.utils.MtImageAnimationTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J22: utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest
{
	@Test
	public void distanceIsHaversineKilometresAndZeroForAMissingPoint()
	{
		GeoPoint la = new GeoPoint(34052200, -118243700);
		GeoPoint denver = new GeoPoint(39739200, -104990300);
		assertEquals(1335.2, DistanceCalculator.calculateDistance(la, denver), 0.5);
		assertEquals(0, DistanceCalculator.calculateDistance(la, null), 0);
		assertEquals(0, DistanceCalculator.calculateDistance(null, denver), 0);
	}

	@Test
	public void animationTaskStartsTheBackgroundAnimationAfterTheDelay() throws Exception
	{
		AnimationDrawable frames = new AnimationDrawable();
		for (int id : new int[] { R.drawable.load_1, R.drawable.load_2, R.drawable.load_3 })
			frames.addFrame(RuntimeEnvironment.getApplication().getDrawable(id), 100);
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		view.setBackground(frames);
		new MtImageAnimationTask(view).start(100);
		assertFalse(frames.isRunning());
		long end = System.currentTimeMillis() + 5000;
		while (!frames.isRunning() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertTrue(frames.isRunning());
	}
}
