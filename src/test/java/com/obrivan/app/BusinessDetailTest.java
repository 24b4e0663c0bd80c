/*
 * Tests the business detail screen reached from the home tab's first thumbnail. For listing 101 it
 * checks the address, deals, static map request and the intent each action button starts, as well
 * as favourites, adding a contact and the gallery. It also checks which buttons listings 103 and
 * 102 show, the message for a bad video link, and a listing with no website or photos.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import host.AppHost;
import host.Backend;

import org.junit.Test;

/** Business detail. */
public class BusinessDetailTest extends AppTestBase
{
	static String started(MCAMain main, View button)
	{
		// getNextStartedActivity removes the intent it returns, so each call sees only the
		// activity started by this click.
		button.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent.getAction() + " " + intent.getData();
	}

	static int visibility(View detail, int nId)
	{
		return detail.findViewById(nId).getVisibility();
	}

	@Test
	public void detailsDealsMapAndEveryActionOfALevelThreeListing() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		HomeTabView home = homeTab(main);
		BusinessDetailView detail = openBusiness(home, (BusinessListView)openThumbnail(home, 0), 101);
		assertEquals("120 Spring St, Los Angeles, CA-90012 USA", ((TextView)detail.findViewById(R.id.business_address)).getText().toString());
		LinearLayout deals = (LinearLayout)detail.findViewById(R.id.business_deals);
		assertEquals(1, deals.getChildCount());
		assertEquals("20% off first visit", ((TextView)deals.getChildAt(0).findViewById(R.id.discount_name)).getText().toString());
		assertNotNull(((ImageButton)detail.findViewById(R.id.business_map)).getDrawable());
		assertTrue(requests("staticmap").get(0).contains("center=34.0530,-118.2450&zoom=14&size=180x140"));

		assertEquals(Intent.ACTION_CALL + " tel:213-555-0101", started(main, detail.findViewById(R.id.phone_btn)));
		assertEquals(Intent.ACTION_VIEW + " http://greencross.example", started(main, detail.findViewById(R.id.website_btn)));
		assertEquals(Intent.ACTION_VIEW + " vnd.youtube:gc101abc", started(main, detail.findViewById(R.id.video_btn)));
		// The directions button sends six-decimal coordinates; lat1 and long1 are the launch
		// location and lat2 and long2 are the listing.
		assertEquals(Intent.ACTION_VIEW + " " + StaticStrings.sGoogleDirectionsKey + "&lat1=34.053000&long1=-118.244000&lat2=34.053000&long2=-118.245000",
				started(main, detail.findViewById(R.id.directions_btn)));
		// Tapping the map sends the same points with four decimals.
		assertEquals(Intent.ACTION_VIEW + " " + StaticStrings.sGoogleDirectionsKey + "&lat1=34.0530&long1=-118.2440&lat2=34.0530&long2=-118.2450",
				started(main, detail.findViewById(R.id.business_map)));

		detail.findViewById(R.id.favorites_btn).performClick();
		assertEquals(main.getString(R.string.fav_added), alertMessage());
		assertEquals(101, main.mFavoriteBusinesses.get(0).m_nBusinessId);
		// The favourite update raised the backend's count for listing 101 to "5".
		assertEquals("5", Backend.get().find(Backend.get().listings, "101").get("favcount"));
		detail.findViewById(R.id.favorites_btn).performClick();
		assertEquals(main.getString(R.string.already_in_fav), alertMessage());
		// A second add is refused, so the list still holds one business.
		assertEquals(1, main.mFavoriteBusinesses.size());

		detail.findViewById(R.id.contacts_btn).performClick();
		assertEquals(main.getString(R.string.added_to_contact_list), alertMessage());
		// AppHost.contacts records the rows the app inserted into contacts.
		String contact = AppHost.contacts.rows.toString();
		assertTrue(contact.contains("/people name=Green Cross Dispensary"));
		assertTrue(contact.contains("number=213-555-0101"));
		assertTrue(contact.contains("data=120 Spring St"));

		detail.findViewById(R.id.business_image).performClick();
		AppHost.settle();
		assertNotNull(home.getViewInContentFromId(R.id.image_gallery));
		// Opening the gallery also sends a tracking request with type=video for listing 101.
		assertTrue(requests("iListingTrack.php").toString().contains("listingid=101&type=video"));
	}

	@Test
	public void buttonsFollowTheLevelAndABadVideoLinkIsReported() throws Exception
	{
		HomeTabView home = homeTab(untilMainScreen(launchNearLosAngeles()));
		BusinessListView dispensaries = (BusinessListView)openThumbnail(home, 0);
		BusinessDetailView levelOne = openBusiness(home, dispensaries, 103);
		assertEquals(View.VISIBLE, visibility(levelOne, R.id.upgrade_btn));
		assertEquals(View.VISIBLE, visibility(levelOne, R.id.website_btn));
		assertEquals(View.GONE, visibility(levelOne, R.id.share_btn));
		assertEquals(View.GONE, visibility(levelOne, R.id.contacts_btn));
		assertEquals(View.GONE, visibility(levelOne, R.id.video_btn));
		// Pops back to the list so another business can be opened from it.
		home.popContentView();

		BusinessDetailView levelTwo = openBusiness(home, dispensaries, 102);
		assertEquals(View.GONE, visibility(levelTwo, R.id.website_btn));
		assertEquals(View.VISIBLE, visibility(levelTwo, R.id.share_btn));
		assertEquals(View.GONE, visibility(levelTwo, R.id.video_btn));

		// Returns to the home grid so a different thumbnail can be tapped.
		home.popToRoot();
		BusinessDetailView badVideo = openBusiness(home, (BusinessListView)openThumbnail(home, 2), 107);
		badVideo.findViewById(R.id.video_btn).performClick();
		// The message shows the rejected link after the invalid_video_link text.
		assertEquals(main(home).getString(R.string.invalid_video_link) + " http://www.youtube.com/v/dme107&werwr", alertMessage());
	}

	@Test
	public void aFeedWithoutWebsiteOrPhotosHidesTheWebsiteAndOpensNoGallery() throws Exception
	{
		// The fields are removed from listing 105 on the backend before launch, so the feed
		// arrives without them.
		for (String name : new String[] { "website", "photo1", "photo2", "photo3" })
			Backend.get().find(Backend.get().listings, "105").remove(name);
		HomeTabView home = homeTab(untilMainScreen(launchNearLosAngeles()));
		BusinessDetailView detail = openBusiness(home, (BusinessListView)openThumbnail(home, 0), 105);
		assertEquals(View.GONE, visibility(detail, R.id.website_btn));
		detail.findViewById(R.id.business_image).performClick();
		// With no photos, tapping the image pushes no gallery.
		assertNull(home.getViewInContentFromId(R.id.image_gallery));
	}

	static MCAMain main(View view)
	{
		return (MCAMain)view.getContext();
	}
}
