/*
 * Shares a listing's text through the system send chooser or the Twitter status page.
 * setShareString must run before any click, because it stores the text and id and wires both
 * buttons. A click first records a "share" tracking event, then starts the chosen activity.
 */
package com.obrivan.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.mt.utils.MtUtils;
import com.mt.utils.MtView;

import java.net.URLEncoder;
import java.net.UnknownHostException;

/**
 * Shares a listing's text by email or on Twitter.
 */
public class ShareView extends MtView implements View.OnClickListener
{
	String mShareString;
	int mListingId;

	public ShareView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setShareString(String sShareString, int nListingId)
	{
		mShareString = sShareString;
		mListingId = nListingId;
		findViewById(R.id.share_email_btn).setOnClickListener(this);
		findViewById(R.id.sharetwitter_btn).setOnClickListener(this);
	}

	public void onClick(View v)
	{
		try
		{
			MCATracking.trackListingSelection(mListingId, "share");
		}
		catch (UnknownHostException e)
		{
			// A network failure only shows a message, and the share still goes ahead.
			MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
		}

		Intent intent;
		if (v.getId() == R.id.share_email_btn)
		{
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, mShareString);
			// The chooser lets the user pick which app sends the plain text.
			intent = Intent.createChooser(intent, getResources().getString(R.string.send_mail));
		}
		else
		{
			// The text is URL-encoded so that spaces and "&" stay inside the status parameter.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/home?status=" + URLEncoder.encode(mShareString)));
		}
		getContext().startActivity(intent);
	}
}
