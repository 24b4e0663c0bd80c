// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: draws its items' markers at their points
// and reports a tap on one of them through onTap(index).
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay
{
	private final Drawable mDefaultMarker;
	private final ArrayList<Item> mItems = new ArrayList<Item>();
	private int mLastFocusedIndex = -1;

	public ItemizedOverlay(Drawable defaultMarker)
	{
		mDefaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable marker)
	{
		marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(), marker.getIntrinsicWidth() / 2, 0);
		return marker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate()
	{
		mItems.clear();
		for (int i = 0; i < size(); i++)
			mItems.add(createItem(i));
	}

	public int getLastFocusedIndex()
	{
		return mLastFocusedIndex;
	}

	protected boolean onTap(int index)
	{
		return false;
	}

	private Drawable markerOf(Item item)
	{
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : mDefaultMarker;
	}

	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		// No marker shadows are drawn, unlike the add-on's ItemizedOverlay, which draws them on
		// the shadow pass.
		if (shadow)
			return false;
		for (Item item : mItems)
		{
			Point p = mapView.toPixels(item.getPoint());
			canvas.save();
			canvas.translate(p.x, p.y);
			markerOf(item).draw(canvas);
			canvas.restore();
		}
		return false;
	}

	/** Hands a tap at (x, y) to onTap of the topmost item whose marker covers it. */
	boolean tapAt(MapView mapView, int x, int y)
	{
		for (int i = mItems.size() - 1; i >= 0; i--)
		{
			Point p = mapView.toPixels(mItems.get(i).getPoint());
			Rect bounds = new Rect(markerOf(mItems.get(i)).getBounds());
			bounds.offset(p.x, p.y);
			if (bounds.contains(x, y))
			{
				mLastFocusedIndex = i;
				return onTap(i);
			}
		}
		return false;
	}
}
