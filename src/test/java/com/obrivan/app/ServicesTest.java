/*
 * Tests the application's crash handler and the logging of the analytics session. The crash test
 * installs a recording handler before onCreate, so the app's handler passes crashes on to it, and
 * it restores the original default handler afterwards. The session test reads the FlurryAgent log
 * entries in order.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Crash reporting and the analytics session. */
public class ServicesTest extends AppTestBase
{
	@Test
	public void anUncaughtExceptionShowsTheCrashToastAndGoesOnToThePreviousHandler() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof MtCrashReporting);
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> handedOn = new ArrayList<Throwable>();
		try
		{
			// Installed before onCreate, so the handler the app sets afterwards hands crashes on
			// to this recorder.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
			app.onCreate();
			RuntimeException crash = new RuntimeException("boom");
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertEquals(app.getString(R.string.crash_toast_text), ShadowToast.getTextOfLatestToast());
			assertSame(crash, handedOn.get(0));
			// The first CrashReporting log entry must mention the form id value.
			assertTrue(ShadowLog.getLogsForTag("CrashReporting").get(0).msg.contains("YOUR_FORM_ID"));
		}
		finally
		{
			// Restoring the default handler keeps later tests from reaching the recording handler.
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}

	/**
	 * Collects the messages logged under the FlurryAgent tag, in the order ShadowLog returns them.
	 */
	static List<String> flurry()
	{
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
			out.add(item.msg);
		return out;
	}

	@Test
	public void startAndStopOpenAndCloseTheSessionWithItsEvents() throws Exception
	{
		untilMainScreen(launchNearLosAngeles());
		// Start-up logs two session starts, a Started event and a page view, so the session ends
		// land at entries 4 and 5.
		assertEquals("[session start MCAMain YOUR_FLURRY_API_KEY, session start MCAMain YOUR_FLURRY_API_KEY, event Started, page view]",
				flurry().toString());
		// Pausing and then stopping closes the session, which is logged as two session ends.
		controller.pause().stop();
		assertEquals("[session end MCAMain, session end MCAMain]", flurry().subList(4, 6).toString());
	}
}
