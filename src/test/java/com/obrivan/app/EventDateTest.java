/*
 * Tests the Events tab's extra search options. It finds the more-options button among the tab's
 * content children, picks the second month and the 29th day, and presses done. It then checks the
 * activity's search month and day, and checks that the last iEventList.php request carries that
 * date with the current year.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.Spinner;

import host.AppHost;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** Event date options. */
public class EventDateTest extends AppTestBase
{
	@Test
	public void doneReloadsTheEventsForThePickedMonthAndDay() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		EventsListView events = EventsTest.eventsTab(main);
		Button more = null;
		// Scans the content children by index until one is a Button whose text equals the
		// more_options string.
		for (int i = 0; more == null; i++)
		{
			if (events.mContent.getChildAt(i) instanceof Button
					&& main.getString(R.string.more_options).equals(((Button)events.mContent.getChildAt(i)).getText().toString()))
				more = (Button)events.mContent.getChildAt(i);
		}
		more.performClick();
		Spinner month = (Spinner)events.getViewInContentFromId(R.id.monthselector_spinner);
		Spinner day = (Spinner)events.getViewInContentFromId(R.id.dateselector_spinner);
		// Selection index 1 is the second month, and the assertion below expects mSearchMonth to
		// be 2, so the stored month counts from 1.
		month.setSelection(1);
		// Changing the month refills the day spinner, so the test waits until it holds 29 entries
		// before choosing index 28, the 29th day.
		AppHost.runUntil(() -> day.getAdapter().getCount() == 29);
		day.setSelection(28);
		events.getViewInContentFromId(R.id.searchSelectionDone).performClick();
		AppHost.settle();

		assertEquals(2, main.mSearchMonth);
		assertEquals(29, main.mSearchDay);
		List<String> loads = requests("iEventList.php");
		// The date is sent without zero padding, as year-2-29, and the ampersands around it keep
		// it from matching a longer value.
		assertTrue(loads.get(loads.size() - 1).contains("&edate=" + Calendar.getInstance().get(Calendar.YEAR) + "-2-29&"));
	}
}
