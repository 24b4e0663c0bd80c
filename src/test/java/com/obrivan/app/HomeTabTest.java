/*
 * Tests the Home tab: its icon grid, opening a category list and a business from it, and returning
 * to the grid when tab 1 is selected again. It also covers the search box, by button and by Enter,
 * and an icon tap after the icons failed to load.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;

import host.AppHost;
import host.Backend;

import java.util.List;

import org.junit.Test;

/** The Home tab. */
public class HomeTabTest extends AppTestBase
{
	@Test
	public void categoryOpensItsTrackedListAndHomeAgainReturnsToTheRoot() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		HomeTabView home = homeTab(main);
		// There are seven icons, and thumbnail 2 is the category with id 2, as the catid in the
		// tracking request shows.
		assertEquals(7, home.mIconsDataList.size());

		BusinessListView doctors = (BusinessListView)openThumbnail(home, 2);
		assertEquals(2, doctors.mBusinessArrayAdapter.getCount());
		assertTrue(requests("iCategoryTrack.php").get(0).contains("chamberid=1&catid=2"));
		// The category list is the second iBusinessList.php request, after the map tab's, and it
		// asks with blike=0.
		assertTrue(requests("iBusinessList.php").get(1).contains("&cid=2&blike=0"));

		// Selecting the Home tab while it is shown returns to the root: the content has no
		// business list and the grid is visible again.
		tab(main, 1);
		assertNull(home.getViewInContentFromId(R.id.businesslist));
		assertTrue(home.findViewById(R.id.gridview).isShown());

		openBusiness(home, (BusinessListView)openThumbnail(home, 2), 107);
		tab(main, 1);
		assertNull(home.getViewInContentFromId(R.id.business_name_details));
		assertTrue(home.findViewById(R.id.gridview).isShown());
	}

	@Test
	public void searchByButtonSkipsBlankTextAndEnterSearches() throws Exception
	{
		HomeTabView home = homeTab(untilMainScreen(launchNearLosAngeles()));
		EditText box = (EditText)home.findViewById(R.id.home_search_box);
		// Text made only of spaces opens no list.
		box.setText("  ");
		home.findViewById(R.id.home_search_btn).performClick();
		assertNull(home.getViewInContentFromId(R.id.businesslist));

		box.setText("bak");
		home.findViewById(R.id.home_search_btn).performClick();
		AppHost.settle();
		assertEquals(2, ((BusinessListView)pushed(home, R.id.businesslist)).mBusinessArrayAdapter.getCount());

		home.popToRoot();
		box.setText("glass");
		// Enter in the box also searches, and a typed search sends its keyword with blike=1,
		// unlike the category list's blike=0.
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.settle();
		List<String> loads = requests("iBusinessList.php");
		assertTrue(loads.get(loads.size() - 1).contains("&keyword=glass&blike=1"));
	}

	@Test
	public void anIconTappedAfterTheIconsFailedToLoadSaysThereIsNoData() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		// With the backend down, the icon load fails with a message containing 503, and an icon
		// tap then shows no_data instead of opening a list.
		Backend.get().down = true;
		tab(main, 1);
		assertTrue(alertMessage().contains("503"));
		HomeTabView home = (HomeTabView)main.mContentPane.getChildAt(0);
		((GridView)home.findViewById(R.id.gridview)).performItemClick(null, 0, 0);
		assertEquals(main.getString(R.string.no_data), alertMessage());
	}
}
