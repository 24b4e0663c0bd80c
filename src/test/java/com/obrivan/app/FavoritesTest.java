/*
 * Tests the Favourites tab, starting from one favourite business and one favourite event added
 * through their detail views. launchWithFavourites() builds that state and leaves the activity on
 * tab 4. The tests switch the list between businesses and events, remove each favourite from its
 * detail, and check that favourites survive a finish and relaunch.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import host.AppHost;

import org.junit.Test;

/** The Favourites tab. */
public class FavoritesTest extends AppTestBase
{
	/**
	 * Adds listing 101 from the first home thumbnail, then the first event on the Events tab, as
	 * favourites, and then selects tab 4.
	 */
	MCAMain launchWithFavourites() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		HomeTabView home = homeTab(main);
		openBusiness(home, (BusinessListView)openThumbnail(home, 0), 101).findViewById(R.id.favorites_btn).performClick();
		EventsListView events = EventsTest.eventsTab(main);
		shadowOf((ListView)events.findViewById(R.id.eventslistview)).performItemClick(1);
		AppHost.settle();
		events.getViewInContentFromId(R.id.favorites_btn).performClick();
		tab(main, 4);
		return main;
	}

	@Test
	public void businessesOrEventsByDateAndRemovingFromTheDetail() throws Exception
	{
		MCAMain main = launchWithFavourites();
		FavoritesView favorites = (FavoritesView)main.mContentPane.getChildAt(0);
		ListView list = (ListView)favorites.findViewById(R.id.favoriteslist);
		// The list starts on businesses, so it shows only the one business.
		assertEquals(1, list.getAdapter().getCount());

		favorites.findViewById(R.id.fav_events_btn).performClick();
		// The event list puts a date header before the event, and that header is yesterday, the
		// event's start day.
		assertEquals(EventsTest.day(-1), list.getAdapter().getItem(0));
		assertEquals("Patient Rights Seminar", ((EventDataHolder)list.getAdapter().getItem(1)).m_sEventName);

		favorites.findViewById(R.id.fav_businesses_btn).performClick();
		shadowOf(list).performItemClick(0);
		AppHost.settle();
		View remove = favorites.getViewInContentFromId(R.id.remove_fav_btn);
		assertEquals(View.VISIBLE, favorites.getViewInContentFromId(R.id.remove_fav_layout).getVisibility());
		remove.performClick();
		assertEquals(0, main.mFavoriteBusinesses.size());
		assertEquals(0, list.getAdapter().getCount());

		favorites.findViewById(R.id.fav_events_btn).performClick();
		// Index 1 is the event row, because index 0 is its date header.
		shadowOf(list).performItemClick(1);
		AppHost.settle();
		favorites.getViewInContentFromId(R.id.remove_fav_btn).performClick();
		assertEquals(0, main.mFavoriteEvents.size());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void favouritesAreWrittenWhenTheAppFinishesAndReadAtTheNextStart() throws Exception
	{
		MCAMain main = launchWithFavourites();
		// Finishing and then pausing drives the lifecycle steps that write the favourites, and the
		// new launch reads them back.
		main.finish();
		controller.pause();
		MCAMain next = untilMainScreen(launchNearLosAngeles());
		assertEquals(101, next.mFavoriteBusinesses.get(0).m_nBusinessId);
		assertEquals("Patient Rights Seminar", next.mFavoriteEvents.get(0).m_sEventName);
	}
}
