package com.mt.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Panel drawn over the map with a translucent rounded background; it remembers the pin it shows.
 */
public class MtTransparentPanel extends LinearLayout
{
	public int m_nSelectedPin;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MtTransparentPanel(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Alpha 180 of 255 gives a mostly opaque dark grey.
		mPaint.setARGB(180, 40, 40, 40);
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// The background is drawn before the children so they paint over it. The corner radius is
		// 8 px.
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), 8, 8, mPaint);
		super.dispatchDraw(canvas);
	}
}
