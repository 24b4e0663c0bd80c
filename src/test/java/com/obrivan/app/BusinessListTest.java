/*
 * Tests the dispensaries business list. Its first page ends in a "MORE_OPTION_DUMMY" row.
 * Scrolling to the end and going idle loads page 2 in place of that row, and a row then opens its
 * details. It also checks how rows show name, distance, favourites, deal, image and category
 * overlay.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import host.AppHost;

import org.junit.Test;

/** Business lists. */
public class BusinessListTest extends AppTestBase
{
	static View row(BusinessListView list, int nBusinessId)
	{
		// Builds a fresh row with a null convertView each time, parented to the list's ListView so
		// layout parameters resolve as they would on screen.
		for (int i = 0; i < list.mBusinessArrayAdapter.getCount(); i++)
		{
			if (list.mBusinessArrayAdapter.getItem(i).m_nBusinessId == nBusinessId)
				return list.mBusinessArrayAdapter.getView(i, null, (ListView)list.findViewById(R.id.businesslist));
		}
		throw new AssertionError("no business " + nBusinessId);
	}

	static String text(View row, int nId)
	{
		return ((TextView)row.findViewById(nId)).getText().toString();
	}

	@Test
	public void nextPageLoadsAtTheEndAndARowOpensItsDetails() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		HomeTabView home = homeTab(main);
		BusinessListView list = (BusinessListView)openThumbnail(home, 0);
		BusinessArrayAdapter adapter = list.mBusinessArrayAdapter;
		// Five businesses plus the trailing "more" row.
		assertEquals(6, adapter.getCount());
		assertEquals("MORE_OPTION_DUMMY", adapter.getItem(5).m_sBusinessName);

		ListView listView = (ListView)list.findViewById(R.id.businesslist);
		// First visible row 2 plus 4 visible rows reaches all 6, so the list is at its end; going
		// idle then starts the next page.
		list.onScroll(listView, 2, 4, 6);
		list.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Page 2 is in once row 5 is a real business instead of the placeholder.
		AppHost.runUntil(() -> adapter.getCount() == 6 && !"MORE_OPTION_DUMMY".equals(adapter.getItem(5).m_sBusinessName));
		assertTrue(requests("iBusinessList.php").get(2).contains("&cid=1&blike=0&distance=0&affid=1&latitude=34.0530&longitude=-118.2440&page=2"));

		BusinessDetailView detail = openBusiness(home, list, 104);
		assertEquals("Venice Leaf", ((TextView)detail.findViewById(R.id.business_name_details)).getText().toString());
	}

	@Test
	public void rowsShowLevelDistanceFavouritesDealAndImageOrCategoryOverlay() throws Exception
	{
		BusinessListView list = (BusinessListView)openThumbnail(homeTab(untilMainScreen(launchNearLosAngeles())), 0);

		View plain = row(list, 103);
		assertNull(plain.findViewById(R.id.business_description));
		assertEquals("Echo Park Collective", text(plain, R.id.business_name));
		// The distance is digits, a point, digits, then " m".
		assertTrue(text(plain, R.id.business_distance).matches("\\d+\\.\\d m"));
		assertEquals("2", text(plain, R.id.business_favcount));
		// A listing with no deal keeps the dollar image invisible.
		assertEquals(View.INVISIBLE, plain.findViewById(R.id.dollor_image).getVisibility());
		// Listing 103 shows its category overlay, while listing 101 below shows none.
		assertNotNull(((ImageView)plain.findViewById(R.id.icontop_image)).getDrawable());

		View rich = row(list, 101);
		assertEquals("Family run dispensary with a wide selection and friendly staff downtown.", text(rich, R.id.business_description));
		assertEquals(View.VISIBLE, rich.findViewById(R.id.dollor_image).getVisibility());
		assertNull(((ImageView)rich.findViewById(R.id.icontop_image)).getDrawable());
		// Waits for listing 101's downloaded image, which is 84 pixels wide.
		AppHost.runUntil(() -> ((ImageView)rich.findViewById(R.id.business_list_icon)).getDrawable().getIntrinsicWidth() == 84);

		View unloved = row(list, 106);
		// With no favourites, both the count and the heart image are invisible.
		assertEquals(View.INVISIBLE, unloved.findViewById(R.id.business_favcount).getVisibility());
		assertEquals(View.INVISIBLE, unloved.findViewById(R.id.fav_image).getVisibility());
	}
}
