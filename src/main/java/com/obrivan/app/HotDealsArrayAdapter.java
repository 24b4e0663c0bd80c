/*
 * Shows hot deals as list rows. It inflates hotdeal_list_row when no recycled row is given, then
 * fills the row's discount name, description, business name and expiry text views from the item at
 * that position.
 */
package com.obrivan.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mt.utils.MtDrawableManager;

import java.util.List;

public class HotDealsArrayAdapter extends ArrayAdapter<HotDealDataHolder> {
	Context mContext;
	MtDrawableManager mDrawableManager;
	
	public HotDealsArrayAdapter(Context context, int textViewResourceId, List<HotDealDataHolder> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mDrawableManager = MtDrawableManager.getInstance();
	}
	/**
	 * HotDealsView passes 0 as the resource id; the overridden getView inflates its own row
	 * layout, so that id is not used for rows.
	 */
	public HotDealsArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		mContext = context;
		mDrawableManager = MtDrawableManager.getInstance();
	}
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)mContext.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.hotdeal_list_row, null);
		}
		// Bind the row every time so a recycled row shows the current item
		HotDealDataHolder data = getItem(position);
		if (data != null) {
			TextView tv = (TextView)v.findViewById(R.id.discount_name);
			// Text views missing from the row layout are skipped rather than failing.
			if (tv != null)
				tv.setText(data.sDiscountName);
			tv = (TextView)v.findViewById(R.id.discount_description);
			if (tv != null)
				tv.setText(data.sDescription);
			tv = (TextView)v.findViewById(R.id.name);
			if (tv != null)
				tv.setText(data.sName);
			tv = (TextView)v.findViewById(R.id.discount_expirydate);
			if (tv != null)
				tv.setText(data.sExpiryDate);
		}
		return v;
	}
}
