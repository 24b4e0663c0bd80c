/*
 * Tests start-up from the loading screen to the main screen. It covers the build label and
 * progress dialog, and the chamber chosen by saved preference or by nearness. It also covers the
 * alerts for an empty chamber feed and for a down server. The last test runs under a German locale
 * and a zone east of GMT, restoring both in a finally block because they are process-wide
 * defaults.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.widget.ListView;
import android.widget.TextView;

import host.Backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Start-up from launch to the main screen. */
public class StartUpTest extends AppTestBase
{
	@Test
	public void launchWithFixGoesFromLoadingScreenToNearestChambersMapTab() throws Exception
	{
		// background work waits until the loading screen has been seen
		CountDownLatch seen = holdBackgroundWork();
		// The launch returns while background work is held, so the loading text and progress
		// dialog can still be checked.
		MCAMain main = launchNearLosAngeles();
		TextView version = (TextView)main.findViewById(R.id.loading_text);
		assertEquals("Build 1.0", version.getText().toString());
		assertTrue(((ProgressDialog)ShadowDialog.getLatestDialog()).isShowing());
		seen.countDown();

		untilMainScreen(main);
		// Chamber 1 of the five is chosen, and the map tab shows first under a tab bar of five
		// tabs.
		assertEquals(1, main.mCurrentChamber.nChamberId);
		assertEquals(5, main.mAllChambers.size());
		assertTrue(main.mContentPane.getChildAt(0) instanceof MapTabView);
		assertTrue(main.findViewById(R.id.header_img).isShown());
		assertEquals(5, ((android.view.ViewGroup)main.mTabsLayout.getChildAt(0)).getChildCount());
	}

	@Test
	public void savedFavouriteChamberWinsOverTheNearestAndAMissingOneFallsBack() throws Exception
	{
		// A saved FAVORITECHAMBER of 3 wins, but a saved 99 matches no chamber, so the nearest, 1,
		// is used.
		RuntimeEnvironment.getApplication().getSharedPreferences("MYCHAMBERSPREFS", 0).edit().putInt("FAVORITECHAMBER", 3).commit();
		assertEquals(3, untilMainScreen(launchNearLosAngeles()).mCurrentChamber.nChamberId);

		RuntimeEnvironment.getApplication().getSharedPreferences("MYCHAMBERSPREFS", 0).edit().putInt("FAVORITECHAMBER", 99).commit();
		assertEquals(1, untilMainScreen(launchNearLosAngeles()).mCurrentChamber.nChamberId);
	}

	@Test
	public void feedWithoutChambersEndsInNoChamberDataBox() throws Exception
	{
		// An empty chamber feed ends in the no_chamber_data alert, with no content pane created.
		Backend.get().chambers.clear();
		MCAMain main = launchNearLosAngeles();
		assertEquals(main.getString(R.string.no_chamber_data), alertMessage());
		assertEquals(null, main.mContentPane);
	}

	@Test
	public void unreachableServerShowsItsMessage() throws Exception
	{
		Backend.get().down = true;
		launchNearLosAngeles();
		assertTrue(alertMessage().contains("503"));
	}

	@Test
	public void aGermanDeviceEastOfGmtSendsPointDecimalsAndListsTodaysEvents() throws Exception
	{
		Locale locale = Locale.getDefault();
		TimeZone zone = TimeZone.getDefault();
		try
		{
			Locale.setDefault(Locale.GERMANY);
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
			MCAMain main = untilMainScreen(launchNearLosAngeles());
			HomeTabView home = homeTab(main);
			openBusiness(home, (BusinessListView)openThumbnail(home, 0), 101);
			home.popToRoot();
			openThumbnail(home, 6);
			EventsListView events = EventsTest.eventsTab(main);
			for (String request : new ArrayList<String>(Backend.get().requests))
				assertFalse(request, request.matches(".*=-?\\d+,\\d.*"));
			// The hot deals request sends the latitude with six decimals and a point.
			assertTrue(requests("iHotDeals.php").get(0).contains("&latitude=34.053000&"));
			ListView list = (ListView)events.findViewById(R.id.eventslistview);
			assertEquals(7, list.getAdapter().getCount());
			// The first header is today's date in the default zone, Tokyo here, so the list does
			// not shift by the zone offset.
			assertEquals(new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(new Date()), list.getAdapter().getItem(0));
		}
		finally
		{
			Locale.setDefault(locale);
			TimeZone.setDefault(zone);
		}
	}
}
