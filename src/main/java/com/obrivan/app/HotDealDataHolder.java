/*
 * Holds one hot deal and turns a deal feed at a URL into groups keyed by category name.
 * getHotDeals streams the XML through SAX listeners. These fill one reused holder from each
 * discount element's attributes, then at the element's end store its text as the description and
 * append a copy to a list. The list is grouped into a Hashtable keyed by sCategoryName, keeping
 * feed order within each group; an empty result gives null. URL and I/O failures surface as
 * RuntimeException, while parse errors keep whatever deals were already read.
 */
package com.obrivan.app;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.Attributes;

public class HotDealDataHolder {
	public int nDiscountId;
	public String sDiscountName;
	public String sExpiryDate;
	public String sCategoryName;
	public String sName;
	public String sAddress;
	public String sImageURL;
	public String sDistance;
	public String sLatitude;
	public String sLongitude;
	public String sDescription;
	public int nBusinessId;
	public int nLevel;
	public int nFavCount;
	
	/**
	 * Field-by-field copy; the parser depends on it because it refills a single instance for every
	 * deal.
	 */
	public HotDealDataHolder copy() {
		HotDealDataHolder data = new HotDealDataHolder();
		data.nDiscountId = nDiscountId;
		data.sDiscountName = sDiscountName;
		data.sExpiryDate = sExpiryDate;
		data.sCategoryName = sCategoryName;
		data.sName = sName;
		data.sAddress = sAddress;
		data.sImageURL = sImageURL;
		data.sDistance = sDistance;
		data.sLatitude = sLatitude;
		data.sLongitude = sLongitude;
		data.nLevel = nLevel;
		data.nFavCount = nFavCount;
		data.nBusinessId = nBusinessId;
		data.sDescription = sDescription;
		return data;
	}
	
	public static Hashtable<String, ArrayList<HotDealDataHolder>> getHotDeals(String sURL) {
		ArrayList<HotDealDataHolder> list = new ArrayList<HotDealDataHolder>();
		try {
			// This one instance is overwritten per discount element, so each stored entry must be
			// a copy.
			final HotDealDataHolder currentData = new HotDealDataHolder();
			URL feedURL = new URL(sURL);
			InputStream iStream = feedURL.openConnection().getInputStream();
	        
	        // Create the root element
			RootElement root = new RootElement("list");
			
			root.setStartElementListener(new StartElementListener() {			
				@Override
				public void start(Attributes arg0) {}			});
	        
	        // Create a ContentHandler for the 'list/discount' feed
			Element item = root.getChild("discount");
			item.setStartElementListener(new StartElementListener() {			
				@Override
				public void start(Attributes attributes) {
					// A missing or non-numeric id throws out of the listener; the catch around
					// Xml.parse swallows it, so parsing stops at that deal.
					currentData.nDiscountId = Integer.parseInt(attributes.getValue("id"));
					currentData.sDiscountName = attributes.getValue("discountname");
					currentData.sExpiryDate = attributes.getValue("expirydate");
					currentData.sCategoryName = attributes.getValue("categoryname");
					currentData.sName = attributes.getValue("name");
					currentData.sAddress = attributes.getValue("address");
					currentData.sImageURL = attributes.getValue("imageurl");
					currentData.sDistance = attributes.getValue("distance");
					currentData.sLatitude = attributes.getValue("latitude");
					currentData.sLongitude = attributes.getValue("longitude");
					// If one number fails to parse, it and the fields after it read 0, not the
					// previous deal's values.
					currentData.nBusinessId = 0;
					currentData.nLevel = 0;
					currentData.nFavCount = 0;
					try {
						currentData.nBusinessId = Integer.parseInt(attributes.getValue("lid"));
						currentData.nLevel = Integer.parseInt(attributes.getValue("level"));
						currentData.nFavCount = Integer.parseInt(attributes.getValue("favcount"));
					} catch (NumberFormatException e) {
					}
				}			});
			item.setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					// The body text arrives at the element's end, after the start listener has set
					// the attributes, so the copy holds the complete deal.
					currentData.sDescription = body;
					list.add(currentData.copy());
				}});
			try 
			{
				// The stream is decoded as ISO-8859-1.
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			}
			catch (Exception e) {
				// Parse errors are ignored; the deals read so far are kept
			}
			finally {
				// The stream is closed whether parsing succeeds or fails.
				iStream.close();
			}
		}
		catch (MalformedURLException e)
		{
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		// Grouping example: deals A (Food), B (Spa) and C (Food) give {Food: [A, C], Spa: [B]}.
		// Hashtable rejects null keys, so every deal needs a categoryname attribute.
		if (list.size() > 0 ) {
			Hashtable<String, ArrayList<HotDealDataHolder>> dict = new Hashtable<String, ArrayList<HotDealDataHolder>>();
			for (int i = 0; i < list.size(); ++i) {
				HotDealDataHolder data = list.get(i);
				ArrayList<HotDealDataHolder> datelist = dict.get(data.sCategoryName);
				if (datelist == null) {
					datelist = new ArrayList<HotDealDataHolder>();
					datelist.add(data);
					dict.put(data.sCategoryName, datelist);
				}
				else 
					datelist.add(data);
			}
			return dict;
		}
		else
			return null;
	}
}
