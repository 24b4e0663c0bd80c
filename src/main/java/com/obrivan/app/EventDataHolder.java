/*
 * Downloads an XML event feed and groups the parsed events by start date. The root list element's
 * start listener records the page count, and each event element's start listener fills one shared
 * holder from its attributes. Each event's end listener stores the element text as the description
 * and appends a copy. The copies are then bucketed into a Hashtable keyed by start date string.
 * Any parse failure is rethrown as RuntimeException rather than returning a partial list.
 */
package com.obrivan.app;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.Attributes;

public class EventDataHolder implements Serializable{

	private static final long serialVersionUID = 6034044314589513430L;

	int m_nEventId;
	String m_sEventName;
	String m_sImageUrl;
	String m_sDistance;
	double m_dblLatitude;
	double m_dblLongitude;
	String m_sDescription;
	String m_sStartDate;
	String m_sEndDate;
	String m_sStartTime;
	String m_sEndTime;
	String m_sDisplayTime;
	String m_sLocation;
	String m_sCity;
	String m_sState;
	String m_sCountry;
	String m_sZip;
	String m_sPhoneNo;
	String m_sWebsite;
	int m_nFavCount;
	boolean m_bDetailDownloaded;
	int m_nBusinessId;
	boolean m_bIsBusinessAttached;
	int m_nTotalPages;
	
	/**
	 * Snapshot taken at each event end tag, so later events overwriting the shared holder do not
	 * change stored entries.
	 */
	public EventDataHolder copy()
	{
		EventDataHolder cp = new EventDataHolder();
		cp.m_nEventId = m_nEventId;
		cp.m_sEventName = m_sEventName;
		cp.m_sImageUrl = m_sImageUrl;
		cp.m_sDistance = m_sDistance;
		cp.m_dblLatitude = m_dblLatitude;
		cp.m_dblLongitude = m_dblLongitude;
		cp.m_sDescription = m_sDescription;
		cp.m_sStartDate = m_sStartDate;
		cp.m_sEndDate = m_sEndDate;
		cp.m_sStartTime = m_sStartTime;
		cp.m_sEndTime = m_sEndTime;
		cp.m_sDisplayTime = m_sDisplayTime;
		cp.m_sLocation = m_sLocation;
		cp.m_sCity = m_sCity;
		cp.m_sState = m_sState;
		cp.m_sCountry = m_sCountry;
		cp.m_sZip = m_sZip;
		cp.m_sPhoneNo = m_sPhoneNo;
		cp.m_sWebsite = m_sWebsite;
		cp.m_nFavCount = m_nFavCount;
		cp.m_bDetailDownloaded = m_bDetailDownloaded;
		cp.m_bIsBusinessAttached = m_bIsBusinessAttached;
		cp.m_nBusinessId = m_nBusinessId;
		cp.m_nTotalPages = m_nTotalPages;
		return cp;
	}
	
	/**
	 * Returns null when the feed holds no events; otherwise it returns a map from startdate to
	 * that date's events in feed order, with the map's key order unspecified.
	 */
	public static Hashtable<String, ArrayList<EventDataHolder>> getEventsList(String sURL) 
	{
		final ArrayList<EventDataHolder> 	list = new ArrayList<EventDataHolder>();
		
		try {
			// The "%s" format passes the URL through unchanged.
			String feedURL = String.format("%s",
					sURL);
			Log.d("======== 18. feedURL:========", feedURL + "");
			URL url = new URL(feedURL);
			InputStream iStream = url.openConnection().getInputStream();
			final EventDataHolder currentData = new EventDataHolder();
			RootElement root = new RootElement("list");			
			root.setStartElementListener(new StartElementListener(){
				@Override
				public void start(Attributes arg0) {
					// The root start runs before any event, so every copy carries the page count;
					// a missing or non-numeric totalpages throws NumberFormatException, which the
					// catch around Xml.parse rethrows.
					currentData.m_nTotalPages = Integer.parseInt(arg0.getValue("totalpages"));
					
				}				
			});

			Element item = root.getChild("event");
			item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
					// A missing or bad eventid keeps the previous event's id in the shared holder.
					try {
						currentData.m_nEventId = Integer.parseInt(attributes.getValue("eventid"));
					} catch(NumberFormatException nfe) {}
					currentData.m_sEventName = attributes.getValue("eventname");
					currentData.m_sLocation = attributes.getValue("location");
					currentData.m_sStartDate = attributes.getValue("startdate");
					currentData.m_sEndDate = attributes.getValue("enddate");
					currentData.m_sStartTime = attributes.getValue("startime");
					currentData.m_sEndTime = attributes.getValue("endtime");
					currentData.m_sImageUrl = attributes.getValue("imageurl");
					currentData.m_sDistance = attributes.getValue("distance");
					currentData.m_sDisplayTime = attributes.getValue("displaytime");
					
					// A missing attribute leaves its value at none, not at the previous event's; a
					// missing coordinate makes parseDouble throw NullPointerException.
					currentData.m_dblLatitude = 0;
					currentData.m_dblLongitude = 0;
					currentData.m_nBusinessId = 0;
					currentData.m_bIsBusinessAttached = false;
					try {
						currentData.m_dblLatitude = Double.parseDouble(attributes.getValue("latitude"));
						currentData.m_dblLongitude = Double.parseDouble(attributes.getValue("longitude"));
					} catch (NumberFormatException nfe) {
					} catch (NullPointerException npe) {}
					
					try {
						currentData.m_nBusinessId = Integer.parseInt(attributes.getValue("lid"));
						// Any non-zero isattached counts as attached, so "2" gives true; if lid
						// parses but isattached is missing or bad, the id is kept and attached
						// stays false.
						int isAttached = Integer.parseInt(attributes.getValue("isattached"));
						if (isAttached == 0)
							currentData.m_bIsBusinessAttached = false;
						else
							currentData.m_bIsBusinessAttached = true;
								
					} catch (NumberFormatException ne) {}
					
					
					currentData.m_sPhoneNo= attributes.getValue("phoneno");
					currentData.m_sWebsite = attributes.getValue("website");
					
					try {
						// A missing or bad favcount is not reset, so it keeps the previous event's
						// value.
						currentData.m_nFavCount = Integer.parseInt(attributes.getValue("favcount"));
					} catch (NumberFormatException nfe) {}
				}			
			});
			
			item.setEndTextElementListener(new EndTextElementListener(){
				@Override
				public void end(String body) {
					// The body is the element's text content and becomes the description just
					// before the copy is stored.
					currentData.m_sDescription = body;
					list.add(currentData.copy());
				}
			});

			try {
				// The stream is decoded as ISO-8859-1; any exception from parsing or from a
				// listener is wrapped and rethrown after the finally closes the stream.
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
				
			} catch (Exception exception) {
				//raise error 
				throw new RuntimeException(exception);
			} finally {
				iStream.close();
			}

		} catch (MalformedURLException e) {
			//raise error 
			throw new RuntimeException(e);
		} catch (IOException e) {
			//raise error 
			throw new RuntimeException(e);
		}
		
		
		// Group the events by start date
		if(list.size() > 0)
		{			
			Hashtable<String, ArrayList<EventDataHolder>> dict = new Hashtable<String, ArrayList<EventDataHolder>>();
			for(int nCntr=0; nCntr < list.size(); nCntr++)
			{
				EventDataHolder event = list.get(nCntr); 
				// Hashtable rejects null keys, so an event without a startdate attribute makes
				// this lookup throw NullPointerException.
				ArrayList<EventDataHolder> datelist = dict.get(event.m_sStartDate);
				if(datelist != null)
				{
					datelist.add(event);
				}
				else
				{
					ArrayList<EventDataHolder> datelist1 = new ArrayList<EventDataHolder>();
					datelist1.add(event);
					dict.put(event.m_sStartDate, datelist1);
				}				
			}
			
			
			return dict;
		}
		else
		{
			// An empty feed gives null rather than an empty map, so callers must check for null.
			return null;
		}
	}

}
