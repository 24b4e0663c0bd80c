/*
 * Finds the user's location and passes it to an MtLocationListener. getUserLocation first tries
 * the last known fix of the best fine-accuracy provider and reports it at once. If there is no
 * fix, it registers this object for GPS and network updates, and each later fix comes through
 * onLocationChanged, which stores it and notifies the listener. No method here unregisters those
 * updates.
 */
package com.mt.utils;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MtLocation implements LocationListener
{
    public Location mUserLocation; 
    Context mContext;
    MtLocationListener mListener;
    
    public MtLocation(Context context, MtLocationListener listener)
    {
    	mContext = context;
    	mListener = listener;
    }
	
	public void setLocation(Location location)
	{
		mUserLocation = location;
	}
	public Location getUserLocation()
	{
		// fetch user's location for 1st time
		mUserLocation = null;
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// Passing false lets a disabled provider be chosen as well.
		String sBestProvider = lm.getBestProvider(criteria, false);
		mUserLocation = lm.getLastKnownLocation(sBestProvider);
		if(mUserLocation == null)
		{
			// we need to search for location
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1l, 0.0f, this);
			// Minimum time 1 ms and distance 0 m, so every fix from either provider is reported.
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1l, 0.0f, this);
		}
		else
		{
			if(mListener != null)
			{
				mListener.updateWithNewLocation(mUserLocation);
			}
		}

		// Null when no fix was cached; the caller then waits for the listener callback.
		return mUserLocation;
	}
	public void onLocationChanged(Location location) 
	{
		mUserLocation = location;
		if(mListener != null)
		{
			mListener.updateWithNewLocation(mUserLocation);
		}
	}

	public void onProviderDisabled(String provider) 
	{
	}

	public void onProviderEnabled(String provider) 
	{
		LocationManager lm = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE);
		// A provider that is switched back on is registered with the same 1 ms, 0 m settings.
		lm.requestLocationUpdates(provider, 1l, 0.0f, this);
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		
	}
}
