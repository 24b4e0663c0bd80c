/*
 * Shows the upgrade request form. setData fills in the business name and address, and
 * viewWillAppear wires the send button. A click reads every field on the UI thread, then posts the
 * form in a background function and, in a UI function, reports the outcome and pops this view. The
 * two functions share the prepared client, request and field list, and the view's last-exception
 * slot: the worker records an IOException there, and the UI function reads it and clears it.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Upgrade request form; opened from a business it carries that business's name and address.
 */
public class UpgradeView extends MtView implements View.OnClickListener
{
	public UpgradeView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * If this is never called, the name and address fields keep their layout text, and that text
	 * is what gets posted.
	 */
	public void setData(BusinessDataHolder data)
	{
		((TextView)findViewById(R.id.upgrade_name)).setText(data.m_sBusinessName);
		((TextView)findViewById(R.id.upgrade_address)).setText(data.m_sStreetAddress);
	}

	@Override
	public void viewWillAppear()
	{
		// Setting the listener on each appearance replaces the previous one, so the button never
		// gets two.
		Button b = (Button)findViewById(R.id.upgrade_send_btn);
		b.setOnClickListener(this);
	}

	/**
	 * Posts the form off the UI thread as AddListingView does, with the upgrade action, and pops
	 * in any case.
	 */
	public void onClick(View v)
	{
		final HttpClient httpClient = new DefaultHttpClient();
		// sTalkToUSURL already holds a query, so this gives
		// "iTalkToUs.php?hardware=android&action=2"; AddListingTest sees action 1 for add-listing
		// requests.
		final HttpPost httppost = new HttpPost(String.format("%s&action=2", StaticStrings.sTalkToUSURL));
		final List<NameValuePair> namePair = new ArrayList<NameValuePair>();
		// All fields are read here, on the UI thread, so the worker touches only the prepared
		// list.
		namePair.add(new BasicNameValuePair("contactname", ((EditText)findViewById(R.id.txtUserName)).getText().toString()));
		namePair.add(new BasicNameValuePair("email", ((EditText)findViewById(R.id.txtEmail)).getText().toString()));
		namePair.add(new BasicNameValuePair("phoneno", ((EditText)findViewById(R.id.txtPhoneNo)).getText().toString()));
		namePair.add(new BasicNameValuePair("name", ((TextView)findViewById(R.id.upgrade_name)).getText().toString()));
		namePair.add(new BasicNameValuePair("streetaddress", ((TextView)findViewById(R.id.upgrade_address)).getText().toString()));
		VoidFunction threadFunc = new VoidFunction()
		{
			public void Function()
			{
				try
				{
					// UrlEncodedFormEntity can throw UnsupportedEncodingException, which is an
					// IOException and so is caught below.
					httppost.setEntity(new UrlEncodedFormEntity(namePair));
					httpClient.execute(httppost);
				}
				catch (IOException e)
				{
					// The response is never read, so the success message depends only on no
					// IOException being thrown.
					setLastException(e);
				}
				finally
				{
					// Runs on both paths and releases the connections of this per-click client.
					httpClient.getConnectionManager().shutdown();
				}
			}
		};
		VoidFunction uiFunc = new VoidFunction()
		{
			public void Function()
			{
				if (getLastException() == null)
					MtUtils.showMsgBox(getResources().getString(R.string.upgrade_request_sent), getContext());
				else
				{
					MtUtils.showMsgBox(getLastException().getLocalizedMessage(), getContext());
					// Cleared so a later send does not show this error again.
					setLastException(null);
				}
				popView();
			}
		};
		// uiFunc reads the exception that threadFunc records, so it must run after threadFunc has
		// finished.
		new MtThread().execute(threadFunc, uiFunc);
	}
}
