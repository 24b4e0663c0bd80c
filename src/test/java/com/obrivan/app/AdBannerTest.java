/*
 * Checks the ad banner beside the tab bar with Robolectric. The tests move the paused main looper
 * forward in simulated seconds and wait for background work with AppHost.runUntil. They check that
 * the banner appears as the tab layout's second child, requests its ad for chamber 1, opens the
 * ad's site when tapped and goes away five seconds later. They also check that an empty feed or an
 * unreachable server adds nothing and throws nothing.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import host.AppHost;
import host.Backend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The ad banner. */
public class AdBannerTest extends AppTestBase
{
	static void after(int nSeconds)
	{
		// idleFor moves the main looper's clock forward and runs the delayed tasks due in that
		// span, so the banner's timers fire without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(nSeconds));
	}

	@Test
	public void theChambersAdShowsInTheTabBarForFiveSecondsAndOpensItsWebsite() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		after(2);
		// Two children means the banner now sits next to the tab bar.
		AppHost.runUntil(() -> main.mTabsLayout.getChildCount() == 2);
		AdBannerView ad = (AdBannerView)main.mTabsLayout.getCurrentView();
		assertTrue(requests("iAdBanner.php").get(0).contains("&chamber_id=1"));

		ad.mImageButton.performClick();
		assertEquals("http://www.greencross.example", shadowOf(main).getNextStartedActivity().getData().toString());

		after(5);
		assertEquals(1, main.mTabsLayout.getChildCount());
	}

	@Test
	public void noAdInTheFeedShowsNothing() throws Exception
	{
		Backend.get().ads.clear();
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		after(2);
		// Waiting for the request shows a load was attempted; settle then lets its handling finish
		// before the test checks that nothing was added.
		AppHost.runUntil(() -> requests("iAdBanner.php").size() == 1);
		AppHost.settle();
		assertEquals(1, main.mTabsLayout.getChildCount());
	}

	@Test
	public void anUnreachableAdServerShowsNothingAndCrashesNothing() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		List<Throwable> crashes = Collections.synchronizedList(new ArrayList<Throwable>());
		// The previous handler is restored in finally, so later tests keep their own crash
		// handling.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		try
		{
			// An uncaught exception on any thread is collected here instead of being lost.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
			Backend.get().down = true;
			after(2);
			AppHost.runUntil(() -> requests("iAdBanner.php").size() == 1);
			// Half a second of real time lets the failing request finish on its background thread.
			long end = System.currentTimeMillis() + 500;
			AppHost.runUntil(() -> System.currentTimeMillis() > end);
			assertEquals("[]", crashes.toString());
			assertEquals(1, main.mTabsLayout.getChildCount());
		}
		finally
		{
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
