/*
 * Tests sharing a business from its detail view. The e-mail button starts a chooser that wraps an
 * ACTION_SEND intent. The other button opens an ACTION_VIEW link with the text in its status
 * parameter, and the share is tracked for listing 101.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

/** Share. */
public class ShareTest extends AppTestBase
{
	@Test
	public void emailAndTwitterCarryTheTextAndAreTracked() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		HomeTabView home = homeTab(main);
		openBusiness(home, (BusinessListView)openThumbnail(home, 0), 101).findViewById(R.id.share_btn).performClick();
		// The expected text is the name and phone, then the description cut short and ending in
		// "...", then the link in brackets.
		String text = "Green Cross Dispensary [Phone: 213-555-0101] - Family run dispensary with a wide selecti...(http://listings-app.example)";

		home.getViewInContentFromId(R.id.share_email_btn).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		// The chooser carries the actual send intent in its EXTRA_INTENT extra.
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals(text, email.getStringExtra(Intent.EXTRA_TEXT));

		home.getViewInContentFromId(R.id.sharetwitter_btn).performClick();
		Intent twitter = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals(text, twitter.getData().getQueryParameter("status"));
		assertTrue(requests("iListingTrack.php").toString().contains("listingid=101&type=share"));
	}
}
