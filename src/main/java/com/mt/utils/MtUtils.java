/*
 * Static helpers for an alert dialog, layout inflation, button visibility, a blocking HTTP POST,
 * and converting dip to pixels.
 */
package com.mt.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.obrivan.app.R;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MtUtils 
{
	public static void showMsgBox(String sMsg, Context c)
	{
		AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(c);
		dlgAlert.setMessage(sMsg);
		// Title and button text come from the app's string resources. The OK button has no
		// listener, so it only dismisses the dialog.
		dlgAlert.setTitle(R.string.mychamberapp);
		dlgAlert.setPositiveButton(R.string.ok, null); 
		dlgAlert.setCancelable(true);
		dlgAlert.create().show();
	}
	public static Object getViewFromXML(MtActivity c, int nResId)
	{
		Object v = null;
		try
		{
			LayoutInflater factory = c.getLayoutInflater();
			// Inflated with no parent, so the attach flag has no effect and the layout's own root
			// view is returned.
			v = factory.inflate(nResId, null, true);
		}
		catch(Exception e)
		{
			// On failure the error message is shown in a dialog and null is returned.
			MtUtils.showMsgBox(e.getLocalizedMessage(), c);
		}
		return v;
	}
	public static void setButtonVisibility(ViewGroup grp, int nResId, int show)
	{
		Button msgbut = (Button) grp.findViewById(nResId);
		// show takes View.VISIBLE, INVISIBLE or GONE, and nResId must exist inside grp.
		msgbut.setVisibility(show);
	}
	/**
	 * Sends an empty POST; true only if a response arrived, whatever its status. The POST runs on
	 * a thread of its own, as Android refuses network calls on the UI thread, and the caller waits
	 * for it.
	 */
	public static boolean hitURL(final String sURL)
			throws UnknownHostException
					
	{
		// One-element array, so the thread's result can be written from inside the anonymous
		// class.
		final boolean[] success = { false };
		Thread post = new Thread()
		{
			public void run()
			{
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(sURL);
				//making POST request.
				try {
				  httpClient.execute(httppost);
				  success[0] = true;
				} catch (ClientProtocolException e) {
				} catch (IOException e) {
				} finally {
				  // The connection manager is shut down whether the request worked or not.
				  httpClient.getConnectionManager().shutdown();
				}
			}
		};
		post.start();
		try {
		  // Blocks the caller until the POST ends. If interrupted, it returns whatever success
		  // holds at that point.
		  post.join();
		} catch (InterruptedException e) {
		}
		
		return success[0];
	}
	public static int convertDIPToPixels(int nDip, Context c)
	{
		final float scale = c.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 10 dip at density 1.5 gives 15.5, truncated to
		// 15; at density 1.33 it gives 13.8, truncated to 13.
		int nHeight = (int) (nDip * scale + 0.5f);
		return nHeight;
	}
}
