/*
 * The first Back pops the chamber list pushed over the map tab without finishing the activity; the
 * second, with nothing left to pop, lets the activity finish.
 */
package com.obrivan.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The Back key. */
public class BackTest extends AppTestBase
{
	@Test
	public void backPopsThePushedScreenThenReachesAndroidAtTheTabsRoot() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		MapTabView map = (MapTabView)main.mContentPane.getChildAt(0);
		// The regions button pushes the chamber list onto the map tab.
		main.findViewById(R.id.regions).performClick();
		assertNotNull(map.getViewInContentFromId(R.id.chamberlist));

		pressBack(main);
		assertNull(map.getViewInContentFromId(R.id.chamberlist));
		assertFalse(main.isFinishing());

		pressBack(main);
		assertTrue(main.isFinishing());
	}
}
