/*
 * Reports usage to a stats server by formatting ids and types into request URLs and passing each
 * one to MtUtils.hitURL. The methods keep no state. An UnknownHostException from hitURL reaches
 * the caller, as in MCAMain, where the device and chamber reports run inside the chamber download.
 */
package com.obrivan.app;

import com.mt.utils.MtUtils;

import java.net.URLEncoder;
import java.net.UnknownHostException;

public class MCATracking
{
	/**
	 * nAuto is sent as the type parameter, and MCAMain passes 0.
	 */
	public static void trackChamberSelection(int nChamberId, int nAuto) throws UnknownHostException
	{
		String sURL = String.format("http://stats.example/admin/iChamberTrack.php?chamberid=%d&type=%d&hardware=android", nChamberId, nAuto);
		MtUtils.hitURL(sURL);
	}
	
	public static void trackCategorySelection(int nChamberId, int nCategoryId) throws UnknownHostException
	{
		String sURL = String.format("http://stats.example/admin/iCategoryTrack.php?chamberid=%d&catid=%d&hardware=android", nChamberId, nCategoryId);
		MtUtils.hitURL(sURL);
	}
	
	public static void trackListingSelection(int nListingId, String sType) throws UnknownHostException
	{
		String sURL = String.format("http://stats.example/admin/iListingTrack.php?listingid=%d&type=%s&hardware=android", nListingId, sType);
		MtUtils.hitURL(sURL);
	}
	
	public static void trackDevice( String sModelInfo) throws UnknownHostException
	{
		// The model is encoded, since a device model may hold spaces.
		String sURL = String.format("http://stats.example/admin/iDeviceTrack.php?device=android&model=%s", URLEncoder.encode(sModelInfo));
		MtUtils.hitURL(sURL);
	}
}
