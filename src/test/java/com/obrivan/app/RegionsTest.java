/*
 * Tests the regions list opened from the header: its sections and starred rows, and picking a
 * chamber from the Map tab or the Home tab. It also checks the reloads each pick sets off, and
 * that the pick is saved in preferences for the next launch.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import host.AppHost;
import host.Backend;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Regions. */
public class RegionsTest extends AppTestBase
{
	/**
	 * populateItems makes the list create its row views, so getChildAt can reach them.
	 */
	static ListView openRegions(MCAMain main)
	{
		main.findViewById(R.id.regions).performClick();
		ListView list = (ListView)main.findViewById(R.id.chamberlist);
		shadowOf(list).populateItems();
		return list;
	}

	@Test
	public void pickOnMapReloadsItAndIsSavedForTheNextLaunch() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		MapTabView map = (MapTabView)main.mContentPane.getChildAt(0);
		ListView list = openRegions(main);
		// Row 0 is a region header; row 1 shows the star image and row 2 has it gone.
		assertEquals("California", list.getAdapter().getItem(0));
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.chamber_star_img).getVisibility());
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.chamber_star_img).getVisibility());

		pickChamber(list, 3);
		AppHost.settle();
		assertEquals(3, main.mCurrentChamber.nChamberId);
		// The list closes after the pick, the map reloads with affid=3, and the second
		// iChamberTrack.php request logs chamber 3 with type=1.
		assertNull(map.getViewInContentFromId(R.id.chamberlist));
		List<String> loads = requests("iBusinessList.php");
		assertTrue(loads.get(loads.size() - 1).contains("&affid=3"));
		assertTrue(requests("iChamberTrack.php").get(1).contains("chamberid=3&type=1"));

		// Pausing writes FAVORITECHAMBER to MYCHAMBERSPREFS, and the next launch starts on chamber
		// 3 from it.
		controller.pause();
		assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("MYCHAMBERSPREFS", 0).getInt("FAVORITECHAMBER", -1));
		assertEquals(3, untilMainScreen(launchNearLosAngeles()).mCurrentChamber.nChamberId);
	}

	@Test
	public void pickOnHomeReloadsItsIconsAndAServerDownShowsTheMessage() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		tab(main, 1);
		AppHost.settle();
		int nLoads = requests("iHomeIcons.php").size();
		// With the backend down, the pick still switches to chamber 2 and makes one more home
		// icons request, which fails with the 503 message.
		Backend.get().down = true;
		pickChamber(openRegions(main), 2);
		assertTrue(alertMessage().contains("503"));
		assertEquals(2, main.mCurrentChamber.nChamberId);
		assertEquals(nLoads + 1, requests("iHomeIcons.php").size());
	}
}
