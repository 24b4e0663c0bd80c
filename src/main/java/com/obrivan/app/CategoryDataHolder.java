/*
 * Downloads the category list as XML and groups it by first character. getCategories parses the
 * feed with android.sax listeners that all write into one shared CategoryDataHolder and add a copy
 * of it to a list as each category element closes. It then builds a Hashtable from one-character
 * keys to the categories under each. Fetch and parse failures surface as RuntimeException, and an
 * empty list gives null in place of a table.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

import org.xml.sax.Attributes;

public class CategoryDataHolder
{
	public int nCategoryId;
	public int nTotalPages;
	public String sCategoryName;
	
	/**
	 * Field-by-field copy; the parser reuses one instance, so without copies every list entry
	 * would be the same object holding the last category.
	 */
	public CategoryDataHolder copy()
	{
		CategoryDataHolder data = new CategoryDataHolder();
		data.nCategoryId = nCategoryId;
		data.sCategoryName = sCategoryName;
		data.nTotalPages = nTotalPages;
		
		return data;
	}
	
	public static Hashtable<String, ArrayList<CategoryDataHolder>> getCategories()
	{
		final ArrayList<CategoryDataHolder> list = new ArrayList<CategoryDataHolder>();
		
		try
		{
			String sURL = String.format("%s", StaticStrings.sCategoryListURL);
			Log.d("===== 16. feedURL:=======","" + sURL);
			
			URL feedURL = new URL(sURL);
			InputStream iStream = feedURL.openConnection().getInputStream();
			
	        final CategoryDataHolder currentData = new CategoryDataHolder();
	        
	        RootElement root = new RootElement("categories");
	        
	        root.setStartElementListener(new StartElementListener() {
	        public void start(Attributes attributes) {
	                // Set once from the root and carried into every copy made afterwards. A
	                // missing or non-numeric attribute makes parseInt throw, which the parse
	                // wrapper turns into a RuntimeException.
	                currentData.nTotalPages = Integer.parseInt(attributes.getValue("totalpages"));
	            }
	        });
	
	        Element item = root.getChild("category");
	        
	        item.setStartElementListener(new StartElementListener() {
	        public void start(Attributes attributes) {
	                currentData.nCategoryId = Integer.parseInt(attributes.getValue("cid"));
	                currentData.sCategoryName  = attributes.getValue("name");
	            }
	        });
	
	        item.setEndTextElementListener(new EndTextElementListener(){
	        public void end(String body) 
	            {
	        		list.add(currentData.copy());
	            }
	        });
	        
			try {
				// The feed is decoded as ISO-8859-1, and the stream is closed whether parsing
				// succeeds or fails.
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			} catch (Exception e) {
				throw new RuntimeException(e);
			} finally {
				iStream.close();
			}
		}
		catch (MalformedURLException e)
		{
			throw new RuntimeException(e);
		}
		catch(IOException e)
		{
			throw new RuntimeException(e);
		}
		
		if (list.size() > 0)
		{
			// group all categories in a dictionary by first character
			Hashtable<String, ArrayList<CategoryDataHolder>> dict = new Hashtable<String, ArrayList<CategoryDataHolder>>();
			for (int i=0; i<list.size(); i++)
			{
				CategoryDataHolder data = list.get(i);
				// Empty names are left out of every group. Example: "Bars" goes under key "B";
				// keys are case-sensitive, so "bars" would form a separate "b" group.
				if (data.sCategoryName.length() != 0)
				{
					String sFirstChar = String.format("%c", data.sCategoryName.charAt(0));
					if (sFirstChar.compareTo(" ") == 0) // categories starting with a space go under "#"
						sFirstChar = "#";
					
					ArrayList<CategoryDataHolder> sectionList = dict.get(sFirstChar);
					if (sectionList != null)
					{
						sectionList.add(data);
					}
					else
					{
						ArrayList<CategoryDataHolder> newSectionList = new ArrayList<CategoryDataHolder>();
						newSectionList.add(data);
						dict.put(sFirstChar, newSectionList);
					}
				}
			}
			
			return dict;
		}
		
		// Null, not an empty table, when the feed has no categories, so callers must check for it.
		return null;
	}
}
