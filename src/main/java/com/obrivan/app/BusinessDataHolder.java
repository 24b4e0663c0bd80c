/*
 * Holds one business listing and parses a listing feed into a list of them. getBusinesses reads
 * the XML at a URL using android.sax listeners that all share one mutable holder. The <list> start
 * records totalpages, and each <item> start overwrites the fields from its attributes. At each
 * item's end, the description is taken from the item's text and a copy is appended. A failure from
 * a bad URL, the network or a malformed attribute is rethrown as a RuntimeException, so callers
 * get either the full list or an exception.
 */
package com.obrivan.app;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class BusinessDataHolder implements Serializable {

	/**
	 * Fixed so that serialized holders stay readable across compatible changes to the fields.
	 */
	private static final long serialVersionUID = 6034044314589513430L;
	
	int m_nBusinessId;
	String m_sBusinessName;  //name
	String m_sStreetAddress; //address
	String m_sImageUrl;		 //imageurl
	String m_sDistance;		 //distance
	double m_dblLatitude;	 //latitude
	double m_dblLongitude;   //longitude
	int m_nLevel;			 //level
	String m_sDescription;   //text
	String m_sCity;
	String m_sState;
	String m_sCountry;
	String m_sZip;
	String m_sPhone1;
	String m_sPhone2;
	String m_sWebsite;
	String m_sEmail;
	
	String m_sPhoto1;
	String m_sPhoto2;
	String m_sPhoto3;
	String m_sVideoUrl;
	int	m_nFavCount;
	/**
	 * Set once from the list element and copied into every item, so each entry carries the feed's
	 * page count.
	 */
	int m_nTotalPages;
	String m_sCategoryName;
	int m_nHotDeals;
	String m_sCategoryId;
	
	/**
	 * Field-by-field copy; a field added to the class must also be added here, or getBusinesses
	 * drops it from every parsed item.
	 */
	public BusinessDataHolder copy()
	{
		BusinessDataHolder data = new BusinessDataHolder();
		data.m_nBusinessId	= m_nBusinessId;
		data.m_sBusinessName= m_sBusinessName;  //name
		data.m_sStreetAddress = m_sStreetAddress; //address
		data.m_sImageUrl = m_sImageUrl;		 //imageurl
		data.m_sDistance = m_sDistance;		 //distance
		data.m_dblLatitude = m_dblLatitude;	 //latitude
		data.m_dblLongitude = m_dblLongitude;   //longitude
		data.m_nLevel = m_nLevel;			 //level
		data.m_sDescription	= m_sDescription;   //text
		data.m_sCity = m_sCity;
		data.m_sState = m_sState;
		data.m_sCountry = m_sCountry;
		data.m_sZip = m_sZip ;
		data.m_sPhone1 = m_sPhone1;
		data.m_sPhone2 = m_sPhone2;
		data.m_sWebsite = m_sWebsite;
		data.m_sEmail = m_sEmail;
		
		data.m_sPhoto1 = m_sPhoto1;
		data.m_sPhoto2 = m_sPhoto2;
		data.m_sPhoto3 = m_sPhoto3;
		data.m_sVideoUrl = m_sVideoUrl;
		data.m_nFavCount = m_nFavCount;
		data.m_nTotalPages = m_nTotalPages;
		data.m_sCategoryName = m_sCategoryName;
		data.m_nHotDeals = m_nHotDeals;
		data.m_sCategoryId = m_sCategoryId ;
		return data;
	}
	/**
	 * Opens the connection and parses on the calling thread, so the call blocks until the whole
	 * feed is read.
	 */
	public static ArrayList<BusinessDataHolder> getBusinesses(final String sURL) 
	{
		final ArrayList<BusinessDataHolder> list = new ArrayList<BusinessDataHolder>();
		try
		{
			// One holder is reused for every item; it is final so the anonymous listeners can
			// capture it.
			final BusinessDataHolder currentData = new BusinessDataHolder();
			String url = String.format("%s", sURL);
			URL feedURL = new URL(url);
			
			URLConnection feedConnection = feedURL.openConnection();
			InputStream iStream = feedConnection.getInputStream();

			RootElement root = new RootElement("list");
			root.setStartElementListener(new StartElementListener() {

				@Override
				public void start(Attributes arg0) {
					// A missing or non-numeric totalpages throws, which aborts the parse and is
					// rethrown below.
					currentData.m_nTotalPages = Integer.parseInt(arg0.getValue("totalpages"));
				}
				
			});
			
			Element item = root.getChild("item");
			item.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes){
                	// Feeds fetched with a keyword in the URL take this branch; both branches read
                	// the same attribute names.
                	if(sURL.contains("keyword"))
                	{
                		// lid, level and favcount must parse as integers, and latitude and
                		// longitude as doubles; a missing or bad value aborts the whole parse.
                		currentData.m_nBusinessId	= Integer.parseInt(attributes.getValue("lid"));
                		currentData.m_sBusinessName	= attributes.getValue("name");
                		currentData.m_sStreetAddress = attributes.getValue("address");
                		currentData.m_sImageUrl = attributes.getValue("imageurl");
                		currentData.m_sDistance	= attributes.getValue("distance");
                		currentData.m_nLevel = Integer.parseInt(attributes.getValue("level"));
		            	currentData.m_dblLatitude = Double.parseDouble(attributes.getValue("latitude"));
		            	currentData.m_dblLongitude = Double.parseDouble(attributes.getValue("longitude"));
		            	currentData.m_nFavCount = Integer.parseInt(attributes.getValue("favcount"));
		            	currentData.m_sCategoryName = attributes.getValue("categoryname");
		            	currentData.m_sCategoryId = attributes.getValue("category");
		            	// hotdeal is optional: a missing or non-numeric value gives 0.
		            	try	{
		            		currentData.m_nHotDeals = Integer.parseInt(attributes.getValue("hotdeal"));
		            	} catch(Exception e) {
		            		currentData.m_nHotDeals	= 0;
		            	}
                	} else {
                		currentData.m_nBusinessId	= Integer.parseInt(attributes.getValue("lid"));
	            		currentData.m_sBusinessName	= attributes.getValue("name");
	            		currentData.m_sStreetAddress = attributes.getValue("address");
	            		currentData.m_sImageUrl = attributes.getValue("imageurl");
	            		currentData.m_sDistance	= attributes.getValue("distance");
	            		currentData.m_nLevel = Integer.parseInt(attributes.getValue("level"));
	            		currentData.m_dblLatitude = Double.parseDouble(attributes.getValue("latitude"));
	            		currentData.m_dblLongitude = Double.parseDouble(attributes.getValue("longitude"));
	            		currentData.m_nFavCount = Integer.parseInt(attributes.getValue("favcount"));
	            		currentData.m_sCategoryName = attributes.getValue("categoryname");
	            		currentData.m_sCategoryId = attributes.getValue("category");
	            	
	            		try	{
	            			currentData.m_nHotDeals = Integer.parseInt(attributes.getValue("hotdeal"));
	            		}catch(Exception e)	{
	            			currentData.m_nHotDeals	= 0;
	            		}
                	}
                }
            });
			item.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String body) {
					// The item's text body is its description; the record is complete only here,
					// at the end tag.
					currentData.m_sDescription = body;
                	// A copy is stored because the next item overwrites currentData; adding
                	// currentData itself would make every entry the same object, so items A then B
                	// would give [B, B].
                	list.add(currentData.copy());
				}
			});
						
			try {
				// The stream is read as ISO-8859-1.
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			} catch (Exception e) {
				// Parse errors, including number errors thrown inside the listeners, are wrapped,
				// and finally closes the stream either way.
				throw new RuntimeException(e);
			} finally {
				iStream.close();
			}
		} catch (MalformedURLException e) {
			 throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Empty when the feed contains no item elements.
		return list;
	}
}
