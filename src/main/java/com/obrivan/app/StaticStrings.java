/*
 * Holds constants shared by the views: backend feed URLs built on one server root, image folders,
 * map endpoints, drawable ids and calendar tables. Callers add parameters to a feed URL by
 * appending "&name=value". For that reason, most feed URLs already end in a query, as in the
 * "&action=2" UpgradeView appends. getIconOverlayImage looks a category name up across two
 * parallel arrays.
 */
package com.obrivan.app;

/**
 * Feed and image addresses of the backend, and the drawables, month names and sizes the views
 * share.
 */
public class StaticStrings
{
	/**
	 * Every feed URL below is built from this root, but the image folder URLs are separate
	 * literals and do not change with it.
	 */
	static final String sServer = "http://listings-app.example/admin/";

	// Feeds. A URL that callers extend with "&..." carries its "?" already.
	public static final String sChamberListURL = sServer + "iChamberList.php?";
	/**
	 * These two carry no query string, unlike the feeds that start one with "hardware=android".
	 */
	public static final String sCategoryListURL = sServer + "iCategoryList.php";
	public static final String sHomeIconsListURL = sServer + "iHomeIcons.php";
	/**
	 * The tests see callers append "&cid=1&blike=0&..." and "&page=2" to this URL.
	 */
	public static final String sBusinessListingURL = sServer + "iBusinessList.php?hardware=android";
	public static final String sBusinessDetails = sServer + "iBusinessDetail.php?hardware=android";
	public static final String sEventsListURL = sServer + "iEventList.php?hardware=android";
	public static final String sEventDetailsURL = sServer + "iEventDetail.php?hardware=android";
	public static final String sDiscountURL = sServer + "iHotDeals.php?hardware=android";
	public static final String sAdBannerURL = sServer + "iAdBanner.php?hardware=android";
	public static final String sFavoriteUpdateURL = sServer + "iFavoriteUpdate.php?hardware=android";
	public static final String sTalkToUSURL = sServer + "iTalkToUs.php?hardware=android";
	/**
	 * A backend page URL; directions open it with "&lat1", "&long1", "&lat2" and "&long2"
	 * appended, as BusinessDetailTest checks.
	 */
	public static final String sGoogleDirectionsKey = sServer + "google_map_direction.php?hardware=android";

	// Image folders, without a trailing "/"
	public static final String sThumbCreator = sServer + "includes/thumb.php";
	public static final String sAffImage = "http://listings-app.example/affimages";
	public static final String sChamberImage = "http://listings-app.example/chamberimages";
	public static final String sBusinessImage = "http://listings-app.example/listimages";
	public static final String sEventImage = "http://listings-app.example/eventimages";

	/**
	 * The static map request appends center, zoom and size, for example
	 * "center=34.0530,-118.2450&zoom=14&size=180x140".
	 */
	public static final String sStaticGoogleMap = "http://maps.google.com/staticmap?hl=en";
	public static final String sGoogleMapKey = "YOUR_GOOGLE_MAPS_API_KEY";

	/**
	 * These are resource ids stored as ints, so views pass them straight to setImageResource, as
	 * SearchTabView does with header.
	 */
	public static final int header = R.drawable.header;
	public static final int regions = R.drawable.btn_regions;
	public static final int upgrade_bk = R.drawable.upgrade_bk;
	public static final int add_event_bk = R.drawable.add_event_bk;
	public static final int background = R.drawable.background;
	public static final int search_keyword_bk = R.drawable.search_keyword_bk;
	public static final int search_name_bk = R.drawable.search_name_bk;
	public static final int loadingscreen = R.drawable.loadingscreen;
	public static final int loading_img = R.drawable.loading_img;
	public static final int blue_bar = R.drawable.bluebar;
	public static final int fav_row = R.drawable.fav_row;
	public static final int dollor_sign = R.drawable.dollor_sign;
	public static final int level_one = R.drawable.level_one;
	public static final int level_one_big = R.drawable.level_one_big;
	public static final int level_two = R.drawable.level_two;
	public static final int icon = R.drawable.icon;
	public static final int map_indicator = R.drawable.ic_maps_indicator_current_position;

	// tab bar
	public static final int web = R.drawable.web;
	/**
	 * Each tab has a plain drawable and a selected drawable.
	 */
	public static final int webselected = R.drawable.webselected;
	public static final int home = R.drawable.home;
	public static final int homeselected = R.drawable.homeselected;
	public static final int event = R.drawable.event;
	public static final int eventselected = R.drawable.eventselected;
	public static final int deal = R.drawable.deal;
	public static final int dealselected = R.drawable.dealselected;
	public static final int fav = R.drawable.fav;
	public static final int favselected = R.drawable.favselected;

	/** Home grid thumbnails, in the order HomeTabView.getIconData maps them. */
	public static final int[] mHomeThumbNails = { R.drawable.dispensary, R.drawable.edibles, R.drawable.doctor,
			R.drawable.pipes, R.drawable.hydroponics, R.drawable.legal, R.drawable.hotdeals };

	/** Pixels taken off a home thumbnail's height on 800 and 480 pixel tall screens. */
	public static final int grid_img_height_reduce_hdpi = 20;
	public static final int grid_img_height_reduce_mdpi = 10;

	/**
	 * Index 0 is January, matching the index in nDaysInMonths.
	 */
	public static final String[] sMonths = { "January", "February", "March", "April", "May", "June", "July",
			"August", "September", "October", "November", "December" };
	/** February has 29 so that every date of every year is in range. */
	public static final int[] nDaysInMonths = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * sCategoryNames and nCategoryOverlays pair up by index, so an entry added to or reordered in
	 * one must change in the other too.
	 */
	static final String[] sCategoryNames = { "Dispensaries", "Doctors", "Edibles", "Hydroponics", "Legal", "Smoke Shops" };
	static final int[] nCategoryOverlays = { R.drawable.dis_s, R.drawable.doctor_s, R.drawable.edi_s,
			R.drawable.hydro_s, R.drawable.legal_s, R.drawable.pipes_s };

	/** The small overlay drawn on a listing without an image, or 0 for an unknown category. */
	public static int getIconOverlayImage(String sCategoryName)
	{
		// The match ignores case and is linear, so "edibles" matches index 2 and returns
		// R.drawable.edi_s.
		for (int i = 0; i < sCategoryNames.length; i++)
		{
			if (sCategoryNames[i].equalsIgnoreCase(sCategoryName))
				return nCategoryOverlays[i];
		}
		// A null or unmatched name returns 0, because equalsIgnoreCase(null) is false.
		return 0;
	}
}
