/*
 * Drives the app to listing 112 and checks that the device, chamber, category and listing tracking
 * scripts each got a ping with the expected query.
 */
package com.obrivan.app;

import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;

/** Usage tracking. */
public class TrackingTest extends AppTestBase
{
	@Test
	public void deviceChamberCategoryAndListingPingsReachTheStatsServer() throws Exception
	{
		HomeTabView home = homeTab(untilMainScreen(launchNearLosAngeles()));
		openBusiness(home, (BusinessListView)openThumbnail(home, 3), 112);
		// Each check reads only the end of the first request that requests returns for a script,
		// so the host and path in front of the query are not tested.
		assertTrue(requests("iDeviceTrack.php").get(0).endsWith("?device=android&model=" + Build.MODEL));
		assertTrue(requests("iChamberTrack.php").get(0).endsWith("?chamberid=1&type=0&hardware=android"));
		assertTrue(requests("iCategoryTrack.php").get(0).endsWith("?chamberid=1&catid=6&hardware=android"));
		assertTrue(requests("iListingTrack.php").get(0).endsWith("?listingid=112&type=view&hardware=android"));
	}
}
