/*
 * Tests the Map tab shown at start-up: one pin per loaded business plus the user's pin, and a
 * tapped pin filling the panel and opening the business. It also covers a drag reloading around
 * the new centre, the marker chosen per category, and when returning to the tab reloads. touch()
 * and drawScreen() supply the input and the frame the map needs.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import host.AppHost;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The Map tab. */
public class MapTabTest extends AppTestBase
{
	/**
	 * Builds one MotionEvent at time 0 with no meta state and sends it straight to the view.
	 */
	static void touch(View view, int action, float x, float y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Draws the screen, as a frame would; the map tab checks for a moved map while it draws. */
	static void drawScreen(MCAMain main)
	{
		View root = main.getWindow().getDecorView();
		// The bitmap matches the decor view's size, so the whole view tree draws once.
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void pinsTapDetailsAndDragReload() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		MapTabView map = (MapTabView)main.mContentPane.getChildAt(0);
		List<BusinessDataHolder> businesses = MapTabView.mAllBusinesses;
		assertEquals(14, businesses.size());
		// The overlay holds each business pin followed by the user's pin, so index
		// businesses.size() is the last one.
		assertEquals(businesses.size() + 1, map.mOverlay.size());
		assertEquals("USER_LOCATION", map.mOverlay.createItem(businesses.size()).getTitle());
		assertTrue(requests("iBusinessList.php").get(0).contains("&map=1&latitude=34.0530&longitude=-118.2440&affid=1"));

		int nWestside = 0;
		// Finds listing 108's index in the shared list; the selected pin is expected to have that
		// same index.
		while (businesses.get(nWestside).m_nBusinessId != 108)
			nWestside++;
		// Centres the map on 34.0580, -118.4420, given in microdegrees, and then taps 5 pixels
		// above the view centre.
		map.mMapView.getController().animateTo(new GeoPoint((int)(34.0580 * 1E6), (int)(-118.4420 * 1E6)));
		float x = map.mMapView.getWidth() / 2f, y = map.mMapView.getHeight() / 2f - 5;
		touch(map.mMapView, MotionEvent.ACTION_DOWN, x, y);
		touch(map.mMapView, MotionEvent.ACTION_UP, x, y);
		assertEquals(nWestside, map.mTransparentPanel.m_nSelectedPin);
		assertEquals("Westside Doctors", ((TextView)map.mTransparentPanel.findViewById(R.id.business_name)).getText().toString());

		map.findViewById(R.id.map_details).performClick();
		assertEquals("Westside Doctors", ((TextView)map.getViewInContentFromId(R.id.business_name_details)).getText().toString());
		AppHost.settle();
		pressBack(main);

		int nLoads = requests("iBusinessList.php").size();
		// A drag of 60 by 40 pixels moves the map, and the next request must carry the new centre
		// at four decimals.
		touch(map.mMapView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(map.mMapView, MotionEvent.ACTION_MOVE, 160, 140);
		touch(map.mMapView, MotionEvent.ACTION_UP, 160, 140);
		GeoPoint centre = map.mMapView.getMapCenter();
		drawScreen(main);
		AppHost.runUntil(() -> requests("iBusinessList.php").size() > nLoads);
		assertTrue(requests("iBusinessList.php").get(nLoads).contains(String.format("&map=1&latitude=%.4f&longitude=%.4f&affid=1",
				centre.getLatitudeE6() / 1E6, centre.getLongitudeE6() / 1E6)));
		// Waits for the loading dialog to close, then checks that no exception was recorded and
		// that the overlay is on the map once.
		AppHost.runUntil(() -> !map.mLoading.isShowing());
		assertEquals(null, map.getLastException());
		assertEquals(1, Collections.frequency(map.mMapView.getOverlays(), map.mOverlay));
	}

	@Test
	public void eachCategoryHasItsMarkerAnUnknownOneTakesTheFirstAndAnAddedPinGoesLast() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		MapTabView map = (MapTabView)main.mContentPane.getChildAt(0);
		// getImage maps a category name to a marker, regardless of case for doctors, and Bakeries,
		// which has no marker, gets mapdis, the first one.
		assertEquals(R.drawable.mapdoc, (int)map.getImage(map.mapPoiters, map.categories, "doctors"));
		assertEquals(R.drawable.mapsmo, (int)map.getImage(map.mapPoiters, map.categories, "Smoke Shops"));
		assertEquals(R.drawable.mapdis, (int)map.getImage(map.mapPoiters, map.categories, "Bakeries"));

		OverlayItem pin = new OverlayItem(new GeoPoint(0, 0), "Pin", "");
		int nPins = map.mOverlay.size();
		map.mOverlay.addOverlay(pin, map.getResources().getDrawable(R.drawable.mapdoc));
		// The added pin goes after the existing pins, at index nPins.
		assertEquals(pin, map.mOverlay.createItem(nPins));
	}

	@Test
	public void switchingBackReloadsOnlyForAnotherChamber() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		int nLoads = requests("iBusinessList.php").size();
		// Leaving the tab and coming back with the same chamber makes no new business request.
		tab(main, 1);
		tab(main, 0);
		assertEquals(nLoads, requests("iBusinessList.php").size());

		tab(main, 1);
		// Changing to the second chamber while on tab 1 makes the return to the map load that
		// chamber's businesses.
		main.chamberChanged(main.mAllChambers.get(1));
		tab(main, 0);
		AppHost.settle();
		assertTrue(requests("iBusinessList.php").get(nLoads).contains("&affid=" + main.mAllChambers.get(1).nChamberId));
	}
}
