/*
 * Tests the Events tab: the dated list with its section headers, the favourite markers on rows,
 * the detail view and each of its action buttons, and the alert shown when the event download
 * fails. Expected dates are computed at run time relative to today by day(). eventsTab() is shared
 * with the other test classes to open the tab and return its view.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import host.AppHost;
import host.Backend;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Events and event detail. */
public class EventsTest extends AppTestBase
{
	/**
	 * Shifts today by nOffset days and formats it in the US-English "MMM dd, yyyy" form the list
	 * headers use, so day(-1) is yesterday.
	 */
	static String day(int nOffset)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, nOffset);
		return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(cal.getTime());
	}

	/**
	 * Selects tab index 2, lets pending work settle, and casts the content pane's first child to
	 * the events view.
	 */
	static EventsListView eventsTab(MCAMain main) throws Exception
	{
		tab(main, 2);
		AppHost.settle();
		return (EventsListView)main.mContentPane.getChildAt(0);
	}

	@Test
	public void todayAndEarlierLeadThenOneSectionADateAndAnEventOpensItsDetail() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		EventsListView events = eventsTab(main);
		ListView list = (ListView)events.findViewById(R.id.eventslistview);
		Adapter adapter = list.getAdapter();
		// The seven rows mix date headers, which are plain strings, with EventDataHolder events:
		// index 0 is today's header, 1 and 2 are its events, 3 is the header two days on and 5 the
		// header five days on.
		assertEquals(7, adapter.getCount());
		assertEquals(day(0), adapter.getItem(0));
		assertEquals("Patient Rights Seminar", ((EventDataHolder)adapter.getItem(1)).m_sEventName);
		assertEquals("Farmers Market Booth", ((EventDataHolder)adapter.getItem(2)).m_sEventName);
		assertEquals(day(2), adapter.getItem(3));
		assertEquals(day(5), adapter.getItem(5));
		// Row 2's view is inflated fresh and then reused as convertView for row 1, so the favcount
		// check reads row 1's count from the recycled view.
		View row = adapter.getView(2, null, list);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.fav_image).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, row, list).findViewById(R.id.fav_image).getVisibility());
		assertEquals("2", ((TextView)row.findViewById(R.id.event_favcount)).getText().toString());

		// Item 1 is the first event, and its detail shows a span from a day back to a day ahead.
		shadowOf(list).performItemClick(1);
		AppHost.settle();
		assertEquals("Central Library, Los Angeles, CA-90012 USA", ((TextView)events.getViewInContentFromId(R.id.event_address)).getText().toString());
		assertEquals("Day: " + day(-1) + " - " + day(1), ((TextView)events.getViewInContentFromId(R.id.event_startendtime)).getText().toString());
	}

	@Test
	public void eventDetailActions() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		EventsListView events = eventsTab(main);
		shadowOf((ListView)events.findViewById(R.id.eventslistview)).performItemClick(1);
		AppHost.settle();
		// The detail view pushed onto the tab is reached through its event_name_details view.
		EventDetailView detail = (EventDetailView)pushed(events, R.id.event_name_details);
		assertTrue(((ImageButton)detail.findViewById(R.id.event_map)).getDrawable() != null);

		detail.findViewById(R.id.phone_btn).performClick();
		assertEquals("tel:213-555-1002", shadowOf(main).getNextStartedActivity().getData().toString());

		// A first favourite tap shows fav_added and raises event 2's favcount on the backend from
		// 2 to 3; a second tap shows already_in_fav and keeps one stored favourite.
		detail.findViewById(R.id.favorites_btn).performClick();
		assertEquals(main.getString(R.string.fav_added), alertMessage());
		assertEquals("3", Backend.get().find(Backend.get().events, "2").get("favcount"));
		detail.findViewById(R.id.favorites_btn).performClick();
		assertEquals(main.getString(R.string.already_in_fav), alertMessage());
		assertEquals(1, main.mFavoriteEvents.size());

		detail.findViewById(R.id.contacts_btn).performClick();
		assertEquals(main.getString(R.string.added_to_contact_list), alertMessage());
		assertTrue(AppHost.contacts.rows.toString().contains("name=Patient Rights Seminar"));

		// Directions and map carry the same event latitude in different formats, six decimals for
		// directions and four for the map, whose lat1 is the user's 34.0530.
		detail.findViewById(R.id.directions_btn).performClick();
		Intent directions = shadowOf(main).getNextStartedActivity();
		assertEquals("34.050500", directions.getData().getQueryParameter("lat2"));
		detail.findViewById(R.id.event_map).performClick();
		Intent map = shadowOf(main).getNextStartedActivity();
		assertEquals("34.0505", map.getData().getQueryParameter("lat2"));
		assertEquals("34.0530", map.getData().getQueryParameter("lat1"));

		detail.findViewById(R.id.share_btn).performClick();
		assertTrue(events.getViewInContentFromId(R.id.share_email_btn) != null);
	}

	@Test
	public void aFailedDownloadSaysSoAndAnEventWithoutCoordinatesStillLists() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		// With the backend down, opening the tab shows no_event_found, and that dialog is
		// dismissed before the next part.
		Backend.get().down = true;
		tab(main, 2);
		assertEquals(main.getString(R.string.no_event_found), alertMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		Backend.get().down = false;
		// Event 3 loses its latitude, then going home and back refetches the events; there are
		// still seven rows, and that event's latitude reads as 0.
		Backend.get().find(Backend.get().events, "3").remove("latitude");
		homeTab(main);
		EventsListView events = eventsTab(main);
		Adapter adapter = ((ListView)events.findViewById(R.id.eventslistview)).getAdapter();
		assertEquals(7, adapter.getCount());
		assertEquals(0, ((EventDataHolder)adapter.getItem(2)).m_dblLatitude, 0);
	}
}
