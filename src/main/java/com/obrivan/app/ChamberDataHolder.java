/*
 * Downloads a chamber list as XML over HTTP and turns each chamber element into a
 * ChamberDataHolder, either around a given location or with zero coordinates. Each fetch method
 * builds a SAX element tree in which a state element's start listener and a nested chamber
 * element's start listener write into one shared holder. Each chamber's end listener appends a
 * copy of that holder to the result list. Because the holder is reused, every chamber copy carries
 * the state name and id of the state element that encloses it.
 */
package com.obrivan.app;

import android.location.Location;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.Attributes;

public class ChamberDataHolder {
	public int nChamberId;
	public String sChamberName;
	public double dblDistance;
	public String sImageURL;
	public String sStateName;
	public int nStateId;
	public String sHQImage;
	public double dblLatitude;
	public double dblLongitude;	
	
	/**
	 * Snapshot taken at each chamber end tag, so later chambers overwriting the shared holder do
	 * not alter entries already in the list.
	 */
	public ChamberDataHolder copy()
	{
		ChamberDataHolder c = new ChamberDataHolder();
		c.nChamberId = this.nChamberId;
		c.sChamberName = this.sChamberName;
		c.dblDistance = this.dblDistance;
		c.sImageURL = this.sImageURL;
		c.sStateName = this.sStateName;
		c.nStateId = this.nStateId;
		c.sHQImage = this.sHQImage;
		c.dblLatitude = this.dblLatitude;
		c.dblLongitude = this.dblLongitude;
		return c;
	}
	
	/**
	 * Returns null for a null location. Otherwise it returns the chambers parsed before the feed
	 * ended or a parse error stopped it. Failures to build the URL or to open or close the stream
	 * are rethrown as RuntimeException.
	 */
	public static ArrayList<ChamberDataHolder> getNearByChambers(Location location) 
	{
		final ArrayList<ChamberDataHolder> list = new ArrayList<ChamberDataHolder>();
		
		if(location == null)
		{
			return null;
		}
		
		Log.d("Location",location+"");
		try {
			
			// Locale.US keeps the decimal separator a period whatever the device locale is;
			// coordinates are rounded to four places, so a latitude of 40.712776 is sent as
			// 40.7128.
			String sChamberListURL_final = String.format(Locale.US, "%slatitude=%.4f&longitude=%.4f",StaticStrings.sChamberListURL,location.getLatitude(),location.getLongitude());			
			// Drop the first seven characters of the configured URL and force an http://www. prefix
			String sURL = sChamberListURL_final.substring(7);
			sURL = "http://www."+sURL;
			Log.d("====== 17. feedURL:=======", sURL+"");
			URL feedURL = new URL(sURL);
			InputStream iStream = feedURL.openConnection().getInputStream();			
			
			Log.d("====== 19:=======", "");
			RootElement root = new RootElement("root");
			// Filled by both listeners; the state fields persist across all chambers of a state
			// until the next state element overwrites them.
			final ChamberDataHolder currentData = new ChamberDataHolder();
			Element item1 = root.getChild("state");
			item1.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
					currentData.sStateName = attributes.getValue("statename");
					currentData.nStateId = Integer.parseInt(attributes.getValue("id"));
				}
			});
			Element item = item1.getChild("chamber");
			item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
					// A missing or non-numeric id makes Integer.parseInt throw
					// NumberFormatException, which ends the parse at this chamber; the catch
					// around Xml.parse logs it and keeps the chambers already added.
					currentData.nChamberId = Integer.parseInt(attributes.getValue("id"));
					currentData.sChamberName = attributes.getValue("chambername");
					// An absent distance is set to 0 explicitly, so it never inherits the previous
					// chamber's distance.
					if(attributes.getValue("distance") != null)
						currentData.dblDistance = Double.parseDouble(attributes.getValue("distance"));
					else
						currentData.dblDistance = 0;
					
					// Longitude is parsed before latitude, so if only latitude fails the new
					// longitude is kept; a failed coordinate keeps the value the shared holder had
					// from the previous chamber.
					try {
						currentData.dblLongitude = Double.parseDouble(attributes.getValue("longitude"));
						currentData.dblLatitude = Double.parseDouble(attributes.getValue("latitude"));
					} catch (Exception exception) {
						// coordinates are optional
					}
										
					currentData.sImageURL = attributes.getValue("image");
					currentData.sHQImage = attributes.getValue("hqimage");
				}			
			});
			item.setEndElementListener(new EndElementListener(){
				public void end() {
					// Runs after the start listener has filled every field for this chamber, so
					// the copy is complete.
					list.add(currentData.copy());
				}
			});
			try {
				// The stream is decoded as ISO-8859-1, and exceptions raised while parsing are
				// only logged, so a partial list is returned; the finally closes the stream, and
				// an IOException from close reaches the outer catch as a RuntimeException.
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			} catch (Exception exception) {
				Log.d("getNearByChambers", exception+"");				
			} finally {
				iStream.close();
			}
		} catch (MalformedURLException exception) {
			//raise error 
			Log.d("2getNearByChambers", exception+"");
			throw new RuntimeException(exception);
		} catch (IOException exception) {
			Log.d("3getNearByChambers", exception+"");
			throw new RuntimeException(exception);
		}
		catch (NumberFormatException exception) {
			Log.d("4getNearByChambers", exception+"");
			throw new RuntimeException(exception);
		}
		return list;
	}
	
	/**
	 * Same parse as getNearByChambers, but without a location: the query always sends zero
	 * coordinates, and a coordinate parse failure is logged rather than ignored.
	 */
	public static ArrayList<ChamberDataHolder> getChambers() 
	{
		final ArrayList<ChamberDataHolder> list = new ArrayList<ChamberDataHolder>();
		
		try {						
			String sLatLong = "latitude=0.0000&longitude=0.0000";
			// Drop the first seven characters of the configured URL and force an http://www. prefix
			String sNewURL = StaticStrings.sChamberListURL.substring(7) + sLatLong;
			String sURL = "http://www."+sNewURL;
			Log.d("====== 17. feedURL:=======", sURL+"");
			URL feedURL = new URL(sURL);
			InputStream iStream = feedURL.openConnection().getInputStream();			
			
			Log.d("====== 18=======", "");
			RootElement root = new RootElement("root");
			final ChamberDataHolder currentData = new ChamberDataHolder();
			Element item1 = root.getChild("state");
			item1.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
					currentData.sStateName = attributes.getValue("statename");
					currentData.nStateId = Integer.parseInt(attributes.getValue("id"));
				}			
			});
			
			Element item = item1.getChild("chamber");
			item.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) {
					currentData.nChamberId = Integer.parseInt(attributes.getValue("id"));
					currentData.sChamberName = attributes.getValue("chambername");
					if(attributes.getValue("distance") != null)
						currentData.dblDistance = Double.parseDouble(attributes.getValue("distance"));
					else
						currentData.dblDistance = 0;
					
					try {
						currentData.dblLongitude = Double.parseDouble(attributes.getValue("longitude"));
						currentData.dblLatitude = Double.parseDouble(attributes.getValue("latitude"));
					} catch (Exception exception) {
						Log.d("", "1. getChambers e"+exception);
					}
										
					currentData.sImageURL = attributes.getValue("image");
					currentData.sHQImage = attributes.getValue("hqimage");
				}			
			});
			item.setEndElementListener(new EndElementListener(){
				public void end() {
					list.add(currentData.copy());
				}
			});
			try {
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			} catch (Exception exception) {
				Log.d("", "getChambers e"+exception);				
			} finally {
				iStream.close();
			}
		} catch (MalformedURLException exception) {
			//raise error 
			Log.d("", "2getChambers e"+exception);
			throw new RuntimeException(exception);
		} catch (IOException exception) {
			Log.d("", "3getChambers e"+exception);
			throw new RuntimeException(exception);
		}
		catch (NumberFormatException exception) {
			Log.d("", "4 getChambers e"+exception);
			throw new RuntimeException(exception);
		}
		return list;
	}
}
