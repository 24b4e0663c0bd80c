/*
 * Callback through which MtLocation passes each cached or new fix.
 */
package com.mt.utils;

import android.location.Location;

public interface MtLocationListener 
{
	public void updateWithNewLocation(Location location);
}
