/*
 * Shows three remote pictures for a business: setPics stores their addresses and calls load, which
 * puts up a spinner dialog and hands MtThread a download step and a UI step. The download step
 * fills the three bitmap fields from the shared MtDrawableManager, and the UI step reads those
 * same fields, so it must run after the download step. The UI step puts the first picture in the
 * large image view and fills a gallery whose taps swap the large image.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;

import com.mt.utils.MtDrawableManager;
import com.mt.utils.MtThread;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

public class BusinessImagesView extends MtView
{
	/**
	 * Created in load and cancelled and cleared in updateUI, so updateUI needs a load call before
	 * it.
	 */
	ProgressDialog mLoading;
	Bitmap mBitmap1;
	Bitmap mBitmap2;
	Bitmap mBitmap3;
	String mPic1;
	String mPic2;
	String mPic3;
	
	public BusinessImagesView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public BusinessImagesView(Context context)
	{
		super(context);
	}
	
	public void setPics(String pic1, String pic2, String pic3)
	{
		mPic1 = pic1;
		mPic2 = pic2;
		mPic3 = pic3;
		
		load();
	}
	
	public void load()
	{
		// The last two arguments make the dialog indeterminate and not cancelable by the user, so
		// it stays up until updateUI cancels it.
		mLoading = ProgressDialog.show(getContext(), getResources().getString(R.string.loading),
				getResources().getString(R.string.loading_business_img), true, false);
		
		VoidFunction threadFunc = new VoidFunction()
		{
			public void Function()
			{
				downloadData();
			}
		};
		
		VoidFunction uiFunc = new VoidFunction()
		{
			public void Function()
			{
				updateUI();
			}
		};
		
		new MtThread().execute(threadFunc, uiFunc);
	}
	
	protected void downloadData()
	{
		MtDrawableManager mgr = MtDrawableManager.getInstance();
		mBitmap1 = mgr.fetchBitmap(mPic1);
		mBitmap2 = mgr.fetchBitmap(mPic2);
		mBitmap3 = mgr.fetchBitmap(mPic3);
	}
	
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
	
		final ImageView imgView = (ImageView)findViewById(R.id.image_view);
		imgView.setImageBitmap(mBitmap1);
		
		final Gallery gallery = (Gallery)findViewById(R.id.image_gallery);
		gallery.setVisibility(View.VISIBLE);
		ImageGalleryAdapter ad = new ImageGalleryAdapter(getContext());
		ad.setPics(mBitmap1, mBitmap2, mBitmap3);
		ad.setDims(150, 100);
		gallery.setAdapter(ad);
		
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		        // Gallery position 0, 1 or 2 picks the matching bitmap; any other position leaves
		        // the large image unchanged.
		        switch (position)
		        {
		        case 0:
		        	imgView.setImageBitmap(mBitmap1);
		        	break;
		        case 1:
		        	imgView.setImageBitmap(mBitmap2);
		        	break;
		        case 2:
		        	imgView.setImageBitmap(mBitmap3);
		        	break;
		        default:
		        		break;
		        }
		    }
		});
	}
}
