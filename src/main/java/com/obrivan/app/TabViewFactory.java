package com.obrivan.app;

import com.mt.utils.MtTabViewFactory;
import com.mt.utils.MtViewController;

/**
 * Creates each tab's controller on first use and tells it that it appears every time it is handed
 * out; only the tab handed out last handles Back.
 */
public class TabViewFactory extends MtTabViewFactory
{
	/** 2 once the home tab has been handed out. */
	public static int homeViewShown;

	/**
	 * Each tab's controller is cached in its field and registered by name, so it is built only
	 * once.
	 */
	MCAMain mMain;
	MapTabView mMapView;
	HomeTabView mHomeView;
	EventsListView mEventsView;
	SearchTabView mSearchView;
	FavoritesView mFavView;

	public TabViewFactory(MCAMain main)
	{
		mMain = main;
	}

	/**
	 * viewWillAppear runs on every hand-out, not just when the controller is created. sName must
	 * have been added first.
	 */
	MtViewController show(String sName)
	{
		MtViewController controller = getView(sName);
		controller.viewWillAppear();
		return controller;
	}

	public MtViewController getMapView()
	{
		if (mMapView == null)
		{
			mMapView = new MapTabView(mMain);
			// This name must match the one passed to show below.
			addView("map", mMapView);
		}
		return show("map");
	}

	public MtViewController getHomeView()
	{
		if (mHomeView == null)
		{
			mHomeView = new HomeTabView(mMain);
			addView("home", mHomeView);
		}
		// Set on every hand-out. The field is static, so it outlives this factory.
		homeViewShown = 2;
		return show("home");
	}

	public MtViewController getEventsView()
	{
		if (mEventsView == null)
		{
			mEventsView = new EventsListView(mMain);
			addView("events", mEventsView);
		}
		return show("events");
	}

	public MtViewController getSearchView()
	{
		if (mSearchView == null)
		{
			mSearchView = new SearchTabView(mMain);
			addView("search", mSearchView);
		}
		return show("search");
	}

	public MtViewController getFavView()
	{
		if (mFavView == null)
		{
			mFavView = new FavoritesView(mMain);
			addView("favorites", mFavView);
		}
		return show("favorites");
	}
}
