/*
 * Keeps view controllers by name and returns one while making it the only one that handles Back:
 * getView turns back processing off on every stored controller, then turns it on for the one it
 * returns.
 */
package com.mt.utils;

import java.util.HashMap;
import java.util.Iterator;

public class MtTabViewFactory 
{
	HashMap<String, MtViewController> mHashMap;
	
	public MtTabViewFactory()
	{
		mHashMap = new HashMap<String, MtViewController>();
	}
	public void addView(String sName, MtViewController view)
	{
		mHashMap.put(sName, view);
	}
	public MtViewController getView(String sName)
	{
		 MtViewController controller = 
			 mHashMap.get(sName);
		Iterator<MtViewController> itr =
			mHashMap.values().iterator();
		while(itr.hasNext())
		{
			MtViewController currController = itr.next();
			currController.enableBackProcessing(false);
		}
		// sName must have been added earlier, since controller is used here without a null check.
		controller.enableBackProcessing(true);
		return controller;
	}
}
