// Stand-in for the Google Maps v1 add-on's GeoPoint: a point in microdegrees.
package com.google.android.maps;

public class GeoPoint
{
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6()
	{
		return mLatitudeE6;
	}

	public int getLongitudeE6()
	{
		return mLongitudeE6;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof GeoPoint && ((GeoPoint)o).mLatitudeE6 == mLatitudeE6
				&& ((GeoPoint)o).mLongitudeE6 == mLongitudeE6;
	}

	@Override
	public int hashCode()
	{
		return 31 * mLatitudeE6 + mLongitudeE6;
	}
}
