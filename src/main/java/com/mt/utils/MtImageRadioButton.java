/*
 * Radio button that draws itself as one of two drawable resources, picked by checked state, over a
 * light gray fill. setRadioImages must be called before the first measure or draw, because both
 * decode these ids. onMeasure sets the height to the checked image's height and the width to at
 * least its width.
 */
package com.mt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class MtImageRadioButton extends RadioButton
{
	private void init()
	{
    	m_nToggleState = 0;
	}
	
	public MtImageRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		init();
	}

	public MtImageRadioButton(Context context)
	{
		super(context);
		
		init();
	}
	
	public MtImageRadioButton(Context context, AttributeSet attrs)
	{
		super(context);
		
		init();
	}
	
	/**
	 * Resource ids decoded on every draw; the checked image also drives the measured size.
	 */
	int m_idNormalImage;
	int m_idCheckedImage;
	int m_nToggleState;
	int mWidth;
	int mHeight; 
	
	/**
	 * Height comes first, then width. onMeasure uses only the width, as a minimum.
	 */
	public void setSize(int height, int width)
	{
		mWidth = width;
		mHeight = height;
	}
	
	public void setRadioImages(int idNormal, int idChecked)
	{
		m_idNormalImage = idNormal;
		m_idCheckedImage = idChecked;
	}
	
	@Override
	public void toggle()
	{
		super.toggle();
	}
	
    @Override
    protected void onDraw(Canvas canvas)
    {				
		Bitmap b;
		if(!this.isChecked())
		{
			b = BitmapFactory.decodeResource(getResources(), m_idNormalImage);
		}
		else
		{
			b = BitmapFactory.decodeResource(getResources(), m_idCheckedImage);
		}
		
		canvas.drawRGB(235, 235, 235);
		
		Paint p = null;
		// Drawn at natural size, 2 pixels down from the top.
		canvas.drawBitmap(b, 0, 2, p);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
        Bitmap b = BitmapFactory.decodeResource(getResources(), m_idCheckedImage);
        
        // A width set above the image's width is kept; otherwise the image width replaces it.
        if(mWidth <= b.getWidth())
        {
        	mWidth = b.getWidth();
        }
        setMeasuredDimension(mWidth, b.getHeight());
    }	
}
