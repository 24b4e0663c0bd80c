/*
 * Shows chambers in a list sectioned by state name and hands the user's pick to the MCAMain
 * activity that hosts it. setChambers stores the list and builds the sections, each backed by its
 * own ArrayAdapter whose rows show name, distance and a star on the current chamber. The click
 * listener passes the selection on and then either pops back or reloads the main screen at the
 * chamber's coordinates.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.utils.MtSectionedListAdapter;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;

import java.net.UnknownHostException;
import java.util.ArrayList;

public class ChamberListView extends MtView {
	ArrayList<ChamberDataHolder> 	mAllChambers; 
	ListView						mListView;
	public boolean					mNoParent;
	public ChamberDataHolder 		mCurrentChamber;
	
	public ChamberListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}
	public ChamberListView(Context context) {
		super(context);
		initialize();
	}
	
	public void initialize()
	{
	}
	
	@Override
	public void viewWillAppear()
	{
		getHeader();
	}
	
	@Override
	public void viewWillDisappear()
	{
		getHeader();
	}
	
	/**
	 * The layout must already hold R.id.chamberlist and chambers must be non-null, because
	 * loadChamberList looks the list up and iterates it immediately.
	 */
	public void setChambers(ArrayList<ChamberDataHolder> chambers)
	{
		mAllChambers = chambers;
		loadChamberList();
	}
	
	/**
	 * mAdapter is a field, so calling this again adds every chamber once more to the sections that
	 * already exist.
	 */
	public void loadChamberList() {
		mListView = (ListView) findViewById(R.id.chamberlist);
		
		for(final ChamberDataHolder data : mAllChambers)
		{
			// Sections are keyed by state name: the first chamber of a state creates its section,
			// and later ones join that section's adapter even when they are not adjacent in the
			// input.
			if(mAdapter.IsSectionPresent(data.sStateName))
			{
				@SuppressWarnings("unchecked")
				ArrayAdapter<ChamberDataHolder> a = (ArrayAdapter<ChamberDataHolder>)mAdapter.getAdapterForSection(data.sStateName);
				a.add(data);
			}
			else
			{
				ArrayAdapter<ChamberDataHolder> array_adapter = new ArrayAdapter<ChamberDataHolder>(this.getContext(),
						android.R.layout.simple_list_item_1) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = convertView;
						// Inflates chamber_list_row only when no recycled view is supplied.
						if (view == null) {
							view = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chamber_list_row, null);
						}
						ChamberDataHolder data = getItem(position);
						TextView t = (TextView) view.findViewById(R.id.chamber_name);
						t.setText(data.sChamberName);
						TextView t1 = (TextView) view.findViewById(R.id.chamber_distance);
						// Uses the default locale with one decimal, so 2.36 shows as "2.4 m", or
						// "2,4 m" in a locale that uses a comma.
						t1.setText(String.format("%.1f m", data.dblDistance));
						
						// The star is set and shown only on the row whose id matches
						// mCurrentChamber; with no current chamber the star view is left as
						// inflated or recycled.
						if(mCurrentChamber != null)
						{
							ImageView i = (ImageView) view.findViewById(R.id.chamber_star_img);
							i.setImageResource(StaticStrings.fav_row);
							if(mCurrentChamber.nChamberId == data.nChamberId)
							{
								i.setVisibility(View.VISIBLE);
							}
							else
							{								
								i.setVisibility(View.GONE);
							}
						}
						
						return view;
					}
				};
				array_adapter.add(data);
				mAdapter.addSection(data.sStateName, array_adapter);
			}
		}
		
		mListView.setOnItemClickListener(listItemClickListener);
		mListView.setAdapter(mAdapter);
	}
	
	/**
	 * Header rows are TextViews from sectionedlist_header, reused when convertView is given,
	 * captioned with the state name passed to addSection.
	 */
	MtSectionedListAdapter mAdapter = new MtSectionedListAdapter() {
		@Override
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
			TextView result = (TextView)convertView;			
			if (convertView == null) {
				result = (TextView)((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sectionedlist_header, null);
			}				
			result.setText(caption);						
			return result;
		}
	};

	
	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			ChamberDataHolder selectedChamber = (ChamberDataHolder)mListView.getAdapter().getItem(arg2);
			// The view's context must be an MCAMain, or this cast throws ClassCastException.
			MCAMain main = (MCAMain)getContext();
			main.chamberChanged(selectedChamber);
			try{
				// A host lookup failure only shows a message box; chamberChanged has already run
				// and navigation below still proceeds.
				MCATracking.trackChamberSelection(selectedChamber.nChamberId, 1);
			}
			catch(UnknownHostException e)
			{
				MtUtils.showMsgBox("No Network Access/Server Down", getContext());
			}
			
			if(!mNoParent)
			{
				popToRoot();
			}
			else
			{
				// picked by hand for want of a fix: the user is placed at that chamber
				main.getUserLocation().setLatitude(selectedChamber.dblLatitude);
				main.getUserLocation().setLongitude(selectedChamber.dblLongitude);
				// Runs after the coordinates are set, so the main screen loads around the chosen
				// chamber.
				main.loadMainScreen();
			}
		}
	};
}
