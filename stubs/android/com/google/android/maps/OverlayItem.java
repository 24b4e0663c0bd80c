// Stand-in for the Google Maps v1 add-on's OverlayItem: a titled point with an optional marker.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem
{
	private final GeoPoint mPoint;
	private final String mTitle;
	private Drawable mMarker;

	/**
	 * The snippet is dropped; the add-on's OverlayItem keeps it for getSnippet.
	 */
	public OverlayItem(GeoPoint point, String title, String snippet)
	{
		mPoint = point;
		mTitle = title;
	}

	public GeoPoint getPoint()
	{
		return mPoint;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public void setMarker(Drawable marker)
	{
		mMarker = marker;
	}

	/** The item's own marker, or null when the overlay's default marker is to be used. */
	public Drawable getMarker(int stateBitset)
	{
		return mMarker;
	}
}
