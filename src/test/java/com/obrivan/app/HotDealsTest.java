/*
 * Tests the hot deals list reached from the seventh home thumbnail. Deals are grouped under
 * category headers in name order, a deal opens its business, and returning reloads the deals from
 * the backend.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import host.AppHost;
import host.Backend;

import org.junit.Test;

/** Hot deals. */
public class HotDealsTest extends AppTestBase
{
	@Test
	public void todaysDealsInSortedCategorySectionsOpenTheirBusinessAndReloadOnReturn() throws Exception
	{
		HomeTabView home = homeTab(untilMainScreen(launchNearLosAngeles()));
		HotDealsView deals = (HotDealsView)openThumbnail(home, 6);
		assertTrue(requests("iHotDeals.php").get(0).contains("&affid=1"));
		ListView list = (ListView)deals.findViewById(R.id.hotdealslist);
		Adapter adapter = list.getAdapter();
		// Six rows: category headers at 0, 2 and 4, each followed by one deal.
		assertEquals(6, adapter.getCount());
		assertEquals("Dispensaries", adapter.getItem(0));
		assertEquals("Edibles", adapter.getItem(2));
		assertEquals("Smoke Shops", adapter.getItem(4));
		assertEquals("Two for one brownies", ((HotDealDataHolder)adapter.getItem(3)).sDiscountName);

		// Row 3 is the Edibles deal, and it opens Baked Goods Kitchen's detail.
		shadowOf(list).performItemClick(3);
		AppHost.settle();
		assertEquals("Baked Goods Kitchen", ((TextView)home.getViewInContentFromId(R.id.business_name_details)).getText().toString());

		// back on the deals, they load again: a deal gone from the feed is gone from the list, and
		// a deal without a level does not take the previous deal's
		Backend.get().deals.remove(Backend.get().find(Backend.get().deals, "3"));
		Backend.get().find(Backend.get().listings, "109").remove("level");
		pressBack((MCAMain)home.getContext());
		AppHost.settle();
		adapter = list.getAdapter();
		// Removing deal 3 takes a header and its deal away, so six rows become four, and row 3's
		// level is expected to be 0.
		assertEquals(4, adapter.getCount());
		assertEquals(0, ((HotDealDataHolder)adapter.getItem(3)).nLevel);
	}
}
