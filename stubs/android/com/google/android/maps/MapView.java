// Stand-in for the Google Maps v1 add-on's MapView (Google's tile renderer can't be had here): keeps
// a centre and a zoom, draws a plain ground with its overlays on it, turns a tap into onTap of the
// item under it and a drag into a new centre.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View
{
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private final MapController mController = new MapController(this);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private float mDownX, mDownY, mLastX, mLastY;
	private boolean mDragged;

	public MapView(Context context, String apiKey)
	{
		super(context);
	}

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MapController getController()
	{
		return mController;
	}

	public List<Overlay> getOverlays()
	{
		return mOverlays;
	}

	public GeoPoint getMapCenter()
	{
		return mCenter;
	}

	/**
	 * Ignored here: no zoom controls appear, unlike the add-on, which adds them when on is true.
	 */
	public void setBuiltInZoomControls(boolean on)
	{
	}

	@Override
	public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
	{
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/** Pixels per degree at the current zoom: the world is 256 * 2^zoom pixels wide. */
	private double pixelsPerDegree()
	{
		// Linear in latitude as well, unlike the add-on's Mercator projection, so points far from
		// the centre land on other pixels.
		return 256.0 * (1 << mZoom) / 360.0;
	}

	Point toPixels(GeoPoint point)
	{
		double scale = pixelsPerDegree() / 1E6;
		return new Point((int)Math.round(getWidth() / 2.0 + (point.getLongitudeE6() - mCenter.getLongitudeE6()) * scale),
				(int)Math.round(getHeight() / 2.0 - (point.getLatitudeE6() - mCenter.getLatitudeE6()) * scale));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.rgb(226, 236, 214));
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays))
		{
			overlay.draw(canvas, this, true, getDrawingTime());
			overlay.draw(canvas, this, false, getDrawingTime());
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		for (Overlay overlay : new ArrayList<Overlay>(mOverlays))
		{
			if (overlay.onTouchEvent(ev, this))
				return true;
		}
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastX = ev.getX();
			mDownY = mLastY = ev.getY();
			mDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			moveBy(ev.getX() - mLastX, ev.getY() - mLastY);
			mLastX = ev.getX();
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
			moveBy(ev.getX() - mLastX, ev.getY() - mLastY);
			if (!mDragged)
			{
				for (int i = mOverlays.size() - 1; i >= 0; i--)
				{
					if (mOverlays.get(i) instanceof ItemizedOverlay
							&& ((ItemizedOverlay<?>)mOverlays.get(i)).tapAt(this, (int)ev.getX(), (int)ev.getY()))
						break;
				}
			}
			break;
		}
		return true;
	}

	/** A drag moves the ground with the finger, so the centre moves the other way. */
	private void moveBy(float dx, float dy)
	{
		if (Math.abs(mLastX + dx - mDownX) > 8 || Math.abs(mLastY + dy - mDownY) > 8)
			mDragged = true;
		if (!mDragged || (dx == 0 && dy == 0))
			return;
		double degrees = 1E6 / pixelsPerDegree();
		mCenter = new GeoPoint((int)(mCenter.getLatitudeE6() + dy * degrees), (int)(mCenter.getLongitudeE6() - dx * degrees));
		invalidate();
	}
}
