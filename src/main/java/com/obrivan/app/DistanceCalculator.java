package com.obrivan.app;

import com.google.android.maps.GeoPoint;

public class DistanceCalculator {
	/**
	 * Mean Earth radius in kilometres, so the result is in kilometres.
	 */
	private static final double radius = 6371;
	
		/** 
		 * Calculate distance b/w 2 points using the haversine formula
		 * @param startP start point
		 * @param endP end point
		 * @return double distance in km, 0 if either point is null
		 */
		public static double calculateDistance(GeoPoint startP, GeoPoint endP)
		{
			double dblDistance = 0;

			if(startP != null && endP != null)
			{			
				// GeoPoint stores microdegrees, so 40123456 becomes 40.123456 degrees.
				double lat1 = startP.getLatitudeE6() / (double)1000000;
				double lat2 = endP.getLatitudeE6() / (double)1000000;
				double long1 = startP.getLongitudeE6() / (double)1000000;
				double long2 = endP.getLongitudeE6() / (double)1000000;
				double dLat = Math.toRadians(lat2 - lat1);
				double dLon = Math.toRadians(long2 - long1);
				double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
				// The atan2 form stays accurate for very short distances, where acos would lose
				// precision.
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				dblDistance = radius * c;
			}			
			return dblDistance;
		}	
}
