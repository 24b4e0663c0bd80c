/*
 * Turns event holders into list rows. getView reuses a recycled row when given one and inflates a
 * new row only otherwise. It then writes the event's name, distance, dates, favorite count, time
 * and description, and starts a thumbnail fetch into the row's icon.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mt.utils.MtDrawableManager;

import java.util.List;

public class EventsArrayAdapter extends ArrayAdapter <EventDataHolder> 
{
	Context mContext;
	MtDrawableManager mDrawableManager;

	public EventsArrayAdapter(Context context, int textViewResourceId,
			List<EventDataHolder> objects) {
		super(context, textViewResourceId, objects);

		mContext = context;

		// Both constructors take the shared drawable manager that getView uses for thumbnails.
		mDrawableManager = MtDrawableManager.getInstance();
	}

	public EventsArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);

		mContext = context;

		mDrawableManager = MtDrawableManager.getInstance();
	}

	/**
	 * Rows are filled only when getItem returns a holder; a null item returns the row as it was.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		if (null == view) {
			LayoutInflater layoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.events_listing_row, null);

			ImageView list_icon = (ImageView) view
					.findViewById(R.id.event_list_icon);
			// The default icon and favorite image are set only on a freshly inflated row, since a
			// recycled row already has them.
			list_icon.setImageResource(StaticStrings.icon);
			ImageView fav_img = (ImageView) view.findViewById(R.id.fav_image);
			fav_img.setImageResource(StaticStrings.fav_row);
		}

		EventDataHolder data = getItem(position);
		if (null != data) {
			TextView text = (TextView) view.findViewById(R.id.event_name);
			text.setText(data.m_sEventName);

			text = (TextView) view.findViewById(R.id.event_distance);

			// Null or empty distances are never parsed; "3.14" shows as "3.1 m" in either branch.
			if (data.m_sDistance != null && data.m_sDistance.length() > 0) {
				double dblDistance = Double.parseDouble(data.m_sDistance);

				if (dblDistance <= 1) {
					text.setText(String.format("%.1f m", dblDistance));
				} else {
					text.setText(String.format("%.1f m", dblDistance));
				}
			}

			text = (TextView) view.findViewById(R.id.event_date);
			text.setText(String.format("%s - %s", data.m_sStartDate,
					data.m_sEndDate));

			// A recycled row may come from an event with another count, so both branches set the
			// icon and the count.
			if (data.m_nFavCount > 0) {
				((ImageView) view.findViewById(R.id.fav_image))
						.setVisibility(View.VISIBLE);
				text = (TextView) view.findViewById(R.id.event_favcount);
				// The count view may be absent from the row layout, so it is checked before use.
				if (text != null)
					text.setText(String.format("%d", data.m_nFavCount));
			} else {
				((ImageView) view.findViewById(R.id.fav_image))
						.setVisibility(View.INVISIBLE);
				text = (TextView) view.findViewById(R.id.event_favcount);
				if (text != null)
					text.setText("");
			}

			text = (TextView) view.findViewById(R.id.event_displaytime);
			text.setText(data.m_sDisplayTime);

			text = (TextView) view.findViewById(R.id.event_description);
			text.setText(data.m_sDescription);

			String sURL;
			ImageView imgView = (ImageView) view
					.findViewById(R.id.event_list_icon);

			// An image name of "0" counts as no image; otherwise spaces become %20, so "my
			// pic.jpg" asks for an 84 by 96 thumbnail of "my%20pic.jpg".
			if (data.m_sImageUrl.length() > 0 && !data.m_sImageUrl.equals("0")) {
				sURL = String
						.format("%s?src=../../eventimages/%s&w=84&h=96",
								StaticStrings.sThumbCreator, data.m_sImageUrl
										.replace(" ", "%20"));
				Log.d("======= 26. feedURL:", String.valueOf(sURL));
				mDrawableManager.fetchBitmapOnThread(sURL, imgView);
			} else {
				// Events without an image show the current chamber's image, which requires the
				// adapter's context to be MCAMain.
				MCAMain main = (MCAMain) getContext();
				sURL = String.format("%s/%s", StaticStrings.sChamberImage,
						main.mCurrentChamber.sImageURL);
				Log.d("======= 27. feedURL:", String.valueOf(sURL));
				mDrawableManager.fetchBitmapOnThread(sURL, imgView);
			}
		}

		return view;
	}

}
