/*
 * Tests start-up when no location fix comes. After 15 seconds of idle main looper, the chamber
 * list is shown with a toast, and picking a chamber places the user there. A second test checks
 * that fixes from two providers, arriving while the chamber download is held, produce a single
 * chamber request.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import host.AppHost;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** No location fix. */
public class NoFixTest extends AppTestBase
{
	@Test
	public void afterFifteenSecondsThePickedChamberOpensTheMainScreenWithTheUserThere() throws Exception
	{
		// The launch has no fix, so the chamber request sends 0 for latitude and longitude,
		// formatted to four decimals.
		MCAMain main = AppHost.launch(false, 0, 0).get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		AppHost.runUntil(() -> main.mChamberListShown == 1);
		assertTrue(requests("iChamberList.php").get(0).contains("latitude=0.0000&longitude=0.0000"));
		assertEquals(main.getString(R.string.unable_to_fix_user_chamber_do_manually), ShadowToast.getTextOfLatestToast());
		ChamberListView chambers = (ChamberListView)main.mLayout.getChildAt(0);
		// The chamber list opened this way has mNoParent set.
		assertTrue(chambers.mNoParent);

		pickChamber((ListView)chambers.findViewById(R.id.chamberlist), 5);
		untilMainScreen(main);
		assertEquals(5, main.mCurrentChamber.nChamberId);
		// The user location becomes the picked chamber's coordinates.
		assertEquals(47.6062, main.getUserLocation().getLatitude(), 1e-6);
		assertEquals(-122.3321, main.getUserLocation().getLongitude(), 1e-6);
	}

	@Test
	public void fixesThatArriveWhileTheChambersDownloadStartNoSecondDownload() throws Exception
	{
		// Background work is held so that both simulated fixes arrive before the chamber download
		// ends; the latch is released only after both.
		CountDownLatch held = holdBackgroundWork();
		MCAMain main = AppHost.launch(false, 0, 0).get();
		LocationManager lm = (LocationManager)main.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			Location l = new Location(provider);
			l.setLatitude(AppHost.LOS_ANGELES_LAT);
			l.setLongitude(AppHost.LOS_ANGELES_LON);
			shadowOf(lm).simulateLocation(l);
		}
		held.countDown();
		untilMainScreen(main);
		// Only one iChamberList.php request is made, despite the two fixes.
		assertEquals(1, requests("iChamberList.php").size());
	}
}
