/*
 * Tests the Search tab's three ways to reach a business list: by category from a sectioned list,
 * by keyword, and by business name. The keyword search ignores an empty field and accepts Enter,
 * and the name search takes text with surrounding spaces. popToRoot between the parts returns the
 * tab to its buttons.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;

/** The search tab. */
public class SearchTabTest extends AppTestBase
{
	@Test
	public void byCategoryKeywordAndName() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		tab(main, 3);
		SearchTabView search = (SearchTabView)main.mContentPane.getChildAt(0);
		search.findViewById(R.id.category_btn).performClick();
		AppHost.settle();
		ListView categories = (ListView)search.getViewInContentFromId(R.id.categorylist);
		Adapter adapter = categories.getAdapter();
		// Eleven rows mix letter headers with categories: index 0 is the D header and index 9 the
		// S header.
		assertEquals(11, adapter.getCount());
		assertEquals("D", adapter.getItem(0));
		assertEquals("S", adapter.getItem(9));
		// Row 2 is the category with id 2, as the catid in the tracking request shows.
		shadowOf(categories).performItemClick(2);
		AppHost.settle();
		assertEquals(2, ((BusinessListView)pushed(search, R.id.businesslist)).mBusinessArrayAdapter.getCount());
		assertTrue(requests("iCategoryTrack.php").get(0).contains("chamberid=1&catid=2"));

		search.popToRoot();
		search.findViewById(R.id.keyword_btn).performClick();
		EditText keyword = (EditText)search.getViewInContentFromId(R.id.txtKeyword);
		// A search with the keyword field still empty opens no list.
		search.getViewInContentFromId(R.id.keyword_search_btn).performClick();
		assertNull(search.getViewInContentFromId(R.id.businesslist));
		keyword.setText("pipes");
		keyword.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		AppHost.settle();
		assertEquals(2, ((BusinessListView)pushed(search, R.id.businesslist)).mBusinessArrayAdapter.getCount());

		search.popToRoot();
		search.findViewById(R.id.businessname_btn).performClick();
		((EditText)search.getViewInContentFromId(R.id.txtKeyword)).setText(" Glass House ");
		search.getViewInContentFromId(R.id.name_search_btn).performClick();
		AppHost.settle();
		assertEquals("Glass House Smoke Shop", ((BusinessListView)pushed(search, R.id.businesslist)).mBusinessArrayAdapter.getItem(0).m_sBusinessName);
	}
}
