/*
 * Shows one ad banner inside a ViewFlipper for the current chamber. init builds a full-size
 * ImageView and hands MtThread two steps. downloadAdData fills mImageURL, mNavigateURL and mBitmap
 * from the ad feed, and updateUI then reads mBitmap. When a bitmap arrived, the banner is added to
 * the flipper and shown, and a message five seconds later flips back and removes it. Tapping the
 * image opens the ad's website.
 */
package com.obrivan.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.mt.utils.MtDrawableManager;
import com.mt.utils.MtThread;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.xml.sax.Attributes;

public class AdBannerView extends LinearLayout implements View.OnClickListener {

	ImageView mImageButton;
	
	int mAdId;
	String mNavigateURL;
	String mImageURL;
	int mChamberId;
	
	Bitmap mBitmap;
	ViewFlipper mParentLayout;
	
	public AdBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdBannerView(Context context) {
		super(context);
	}
	
	/**
	 * Call once after construction; getContext() must be an MCAMain, or the casts here and in
	 * downloadAdData throw ClassCastException.
	 */
	public void init(ViewFlipper mTabsLayout)
	{
		mParentLayout = mTabsLayout;
		
		setBackgroundColor(Color.WHITE);
		
		mChamberId = ((MCAMain)getContext()).mCurrentChamber.nChamberId;
		
		mImageButton = new ImageView(getContext());
		mImageButton.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		
		addView(mImageButton);
		
		mImageButton.setOnClickListener(this);
		
		VoidFunction threadFunc =
			new VoidFunction() {				
				@Override
				public void Function() {
						downloadAdData();
				}
			};
		VoidFunction uiFunc = new VoidFunction() {
			@Override
			public void Function() {
				updateUI();
			}
		};
		new MtThread().execute(threadFunc, uiFunc);
	}
	
	protected void updateUI() {
		// With no bitmap the banner is never added to the flipper, so no timer is started and
		// onTimerExpire never runs.
		if(mBitmap != null)
		{
			mImageButton.setImageBitmap(mBitmap);

			mParentLayout.addView(this);
			// The banner was added as the last child, so showNext moves to it from the child that
			// was showing before.
			mParentLayout.showNext();
			
			// After 5000 ms, TimerHandler.handleMessage calls onTimerExpire to undo the add and
			// the flip.
			mTimerHandler.sendMessageDelayed(new Message(), 5000);
		}
		
	}

	/**
	 * Only the last "ad" element's attributes survive, since each start overwrites the fields. XML
	 * parse and connection errors are swallowed, so a bad feed or no network just leaves mImageURL
	 * null and no banner is shown.
	 */
	protected void downloadAdData() {
		URL feedURL;
		try {
			// sAdBannerURL must already contain a query string, since the chamber is appended with
			// "&"; for chamber 7 the URL ends in "&chamber_id=7".
			feedURL = new URL(String.format("%s&chamber_id=%d",
					StaticStrings.sAdBannerURL, ((MCAMain) getContext()).mCurrentChamber.nChamberId));
			Log.d("===== 1. ad data url======", feedURL + "");
			URLConnection feedConnection = feedURL.openConnection();
			InputStream iStream = feedConnection.getInputStream();

			RootElement root = new RootElement("ads");
			Element item = root.getChild("ad");
			item.setStartElementListener(new StartElementListener() {
                @Override
                public void start(Attributes attributes){
                		// A missing or non-numeric id throws inside Xml.parse, which ends the
                		// parse, and the catch below drops the error.
                		mAdId = Integer.parseInt(attributes.getValue("id"));
                		mImageURL = attributes.getValue("image");
                		mNavigateURL = attributes.getValue("website");
                }
            });
			item.setEndElementListener(new EndElementListener() {
				
				@Override
				public void end() {
				}
			});
			
			try {
				Xml.parse(iStream, Xml.Encoding.ISO_8859_1, root.getContentHandler());
			} catch (Exception e) {
			} finally {
				iStream.close();
			}
			
		} catch (MalformedURLException e) {
			 e.printStackTrace();
		} catch (IOException e) {
			// Offline or an unreachable ad server: no banner is shown.
			e.printStackTrace();
		}

		if(mImageURL != null)
			mBitmap = MtDrawableManager.getInstance().fetchBitmap(mImageURL);
		
	}

	@Override
	public void onClick(View v) {
		Intent dIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://" + mNavigateURL));
        getContext().startActivity(dIntent);
	}
	
	private class TimerHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg) {
			onTimerExpire();
		}
		
	}
	
	/**
	 * Built by a field initializer during construction, so the Handler binds to the Looper of the
	 * thread that creates the view.
	 */
	private TimerHandler mTimerHandler = new TimerHandler();
	
	public void onTimerExpire() {
		// Flip back first so the flipper returns to the child shown before the banner, then drop
		// the banner.
		mParentLayout.showPrevious();
		mParentLayout.removeView(this);
	}
}
