/*
 * Downloads the home icon feed, reads the Name, Icon and Keywords attributes of each Item element
 * into holders, and appends a fixed Hot Deals entry at the end. A single shared holder is filled
 * at each Item start, and a copy of it is added to the list at each Item end.
 */
package com.obrivan.app;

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
import java.net.URLConnection;
import java.util.ArrayList;

import org.xml.sax.Attributes;

public class  HomeIconsDataHolder 
{
	public String sName;
	public String sIcon;
	public String sKeywords;

	/**
	 * The parser reuses one instance, so the list must receive copies; adding the shared object
	 * would leave every entry showing the last item's values.
	 */
	public HomeIconsDataHolder copy()
	{
		HomeIconsDataHolder data = new HomeIconsDataHolder();
		data.sName  = sName;
		data.sIcon = sIcon;
		data.sKeywords = sKeywords;
		return data;
	}
	
	public static ArrayList<HomeIconsDataHolder> getHomeIconsList()
	{
		final ArrayList<HomeIconsDataHolder> list = new ArrayList<HomeIconsDataHolder>();
		try
		{
			
			String sURL = String.format("%s", StaticStrings.sHomeIconsListURL);
			Log.d("===== 29. feedURL:", ""+sURL);
	        URL feedURL = new URL(sURL);
	        URLConnection connection;
	        
	        connection = feedURL.openConnection();
	        InputStream iStream = connection.getInputStream();

        	RootElement root = new RootElement("Items");
        	
	        final HomeIconsDataHolder currentData = new HomeIconsDataHolder();
	        Element item = root.getChild("Item");

        	item.setStartElementListener(new StartElementListener()
        	{
	            public void start(Attributes attributes) 
	            {             	
	            	currentData.sName= attributes.getValue("Name");
	            	currentData.sIcon= attributes.getValue("Icon");
	            	currentData.sKeywords= attributes.getValue("Keywords");
	                	
	            }
        	});     
        	item.setEndElementListener(new EndElementListener(){
        		public void end() 
        		{
        			list.add(currentData.copy());
        		}
        	});
        	// Parse errors are swallowed, so the list keeps the items finished before the error,
        	// and the stream is closed either way. Only URL and connection failures are rethrown,
        	// wrapped in RuntimeException.
        	try{
        		Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
        	}catch(Exception e){
        	}finally{
        		iStream.close();
        	}
        	
	    } catch (MalformedURLException e) {   
			throw new RuntimeException(e);
	    } catch (IOException e) {
	    	throw new RuntimeException(e);   
	    }
	    
	    //Add the discount feature
	    HomeIconsDataHolder discountdata = new HomeIconsDataHolder();
	    discountdata.sIcon = "";
	    discountdata.sName = "Hot Deals";
	    discountdata.sKeywords = "";
	    
	    list.add(discountdata);
	    return list;
	}
    
}
