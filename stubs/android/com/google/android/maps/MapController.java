// Stand-in for the Google Maps v1 add-on's MapController: moves and zooms its MapView.
package com.google.android.maps;

public class MapController
{
	private final MapView mMapView;

	MapController(MapView mapView)
	{
		mMapView = mapView;
	}

	public int setZoom(int zoomLevel)
	{
		mMapView.mZoom = Math.max(1, Math.min(21, zoomLevel));
		mMapView.invalidate();
		return mMapView.mZoom;
	}

	/**
	 * Jumps to the point at once; the add-on's animateTo pans there smoothly.
	 */
	public void animateTo(GeoPoint point)
	{
		mMapView.mCenter = point;
		mMapView.invalidate();
	}
}
