/*
 * Drives the add-listing form from the events tab. Sending without picking business or event shows
 * a prompt and posts nothing. After the event choice, a name and a city, the form is posted with
 * action 1 and the form screen is popped.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import host.AppHost;
import host.Backend;

import java.util.Map;

import org.junit.Test;

/** Add listing request. */
public class AddListingTest extends AppTestBase
{
	@Test
	public void withoutAChoiceItPromptsAndWithOneItPostsTheForm() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		EventsListView events = EventsTest.eventsTab(main);
		events.findViewById(R.id.add_event_btn).performClick();
		events.getViewInContentFromId(R.id.upgrade_send_btn).performClick();
		assertEquals(main.getString(R.string.select_business_event), alertMessage());
		// The backend's form list stays empty, which proves the prompt stopped the post.
		assertTrue(Backend.get().forms.isEmpty());

		events.getViewInContentFromId(R.id.radio_event).performClick();
		((EditText)events.getViewInContentFromId(R.id.txtBName)).setText("Spring Fair");
		((EditText)events.getViewInContentFromId(R.id.txtCity)).setText("Los Angeles");
		events.getViewInContentFromId(R.id.upgrade_send_btn).performClick();
		// The event radio disappearing means the form screen was popped after the post.
		AppHost.runUntil(() -> events.getViewInContentFromId(R.id.radio_event) == null);
		assertEquals(main.getString(R.string.request_sent), alertMessage());
		Map<String, String> form = Backend.get().forms.get(0);
		assertEquals("1", form.get("action"));
		// The event choice is sent as blist "2".
		assertEquals("2", form.get("blist"));
		assertEquals("Spring Fair", form.get("name"));
		assertEquals("Los Angeles", form.get("city"));
	}
}
