// Stand-in for the Flurry analytics SDK (its service can't be had here): logs each session start,
// event, page view and session end under the tag "FlurryAgent".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "session start " + context.getClass().getSimpleName() + " " + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "session end " + context.getClass().getSimpleName());
	}

	public static void onEvent(String eventId)
	{
		Log.i(TAG, "event " + eventId);
	}

	public static void onPageView()
	{
		Log.i(TAG, "page view");
	}
}
