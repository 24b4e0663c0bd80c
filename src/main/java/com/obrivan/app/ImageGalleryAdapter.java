/*
 * Supplies a gallery widget with the three bitmaps given to setPics, each shown in a fresh
 * ImageView stretched to the size set by setDims and backed by a drawable read from a styled
 * attribute. setPics must run before the gallery asks for getCount, and setDims before views are
 * built, because both read fields that these calls fill.
 */
package com.obrivan.app;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageGalleryAdapter extends BaseAdapter {
	int mGalleryItemBackground; 
	private Context mContext; 
	
	int mWidth;
	int mHeight;
	ArrayList<Bitmap> mPics;
	
	public void setDims(int nWidth, int nHeight)
	{
		mWidth = nWidth;
		mHeight = nHeight;
	}
	public void setPics(Bitmap pic1, Bitmap pic2, Bitmap pic3)
	{
		mPics = new ArrayList<Bitmap>();
		mPics.add(pic1);
		mPics.add(pic2);
		mPics.add(pic3);
	}
	public ImageGalleryAdapter(Context c) { 
		mContext = c; 
		TypedArray a = c.obtainStyledAttributes(R.styleable.HelloGallery); 
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle(); 
	} 
	
	public int getCount() { 
		return mPics.size(); 
	} 
	
	public Object getItem(int position) { 
		return position; 
	} 
	
	public long getItemId(int position) {
		return position; 
	} 
	
	public View getView(int position, View convertView, ViewGroup parent) { 
		// A new view is built on every call, and convertView is not reused.
		ImageView i = new ImageView(mContext); 
		
		i.setImageBitmap(mPics.get(position)); 
		i.setLayoutParams(new Gallery.LayoutParams(mWidth, mHeight));
		i.setScaleType(ImageView.ScaleType.FIT_XY);
		i.setBackgroundResource(mGalleryItemBackground); 
		return i;
	} 
}
