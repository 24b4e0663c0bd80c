/*
 * Shows all categories as a sectioned list, one section per first character, and opens the
 * business list for a tapped category. viewWillAppear calls loadCategories only while the
 * sectioned adapter is empty, so returning to this view does not fetch again. loadCategories shows
 * a spinner and hands MtThread a step that fills mSectionedAdapter from
 * CategoryDataHolder.getCategories and a step that dismisses the spinner and attaches the adapter
 * to the list.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtSectionedListAdapter;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;

public class CategoryListView extends MtView implements AdapterView.OnItemClickListener
{
	ProgressDialog mLoading;

	public CategoryListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public CategoryListView(Context context)
	{
		super(context);
	}
	
	@Override
	public void viewWillAppear()
	{
		if (mSectionedAdapter.getCount() == 0) {
			loadCategories();
		}
	}
	
	public void loadCategories()
	{
		mLoading = new ProgressDialog(getContext());
		mLoading.setMessage(getResources().getString(R.string.loading_categories));
		mLoading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mLoading.setCancelable(false);
		mLoading.show();
		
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
		Hashtable<String, ArrayList<CategoryDataHolder>> allCategories = CategoryDataHolder.getCategories();
		// With no categories no section is added; updateUI still attaches the adapter, and
		// viewWillAppear calls loadCategories again while getCount is 0.
		if (allCategories == null)
			return;
		ArrayList<String> groupNames = new ArrayList<String>();
		
		// make an array of all keys and sort them
		Enumeration<String> enumerator = allCategories.keys();
		while(enumerator.hasMoreElements())
		{
			String sChar =  enumerator.nextElement();
			groupNames.add(sChar);
		}
		
		// sort the group names
		Collections.sort(groupNames, new Comparator<String>()
		{
			@Override
			public int compare(String object1, String object2)
			{
				return object1.compareTo(object2);
			}
		});
		
		for (int i=0; i<groupNames.size(); i++)
		{
			String sChar = groupNames.get(i);
			
			// Each section gets its own adapter; getView ignores convertView and builds a new row
			// each time, with padded black text on a transparent background.
			ArrayAdapter<CategoryDataHolder> array_adapter = new ArrayAdapter<CategoryDataHolder>(getContext(),
					android.R.layout.simple_list_item_1)
			{
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
			        CategoryDataHolder data = getItem(position);
			        View view =new LinearLayout(getContext());
			        view.setBackgroundColor(Color.TRANSPARENT);

			        TextView txtView = new TextView(getContext());
			        txtView.setText(data.sCategoryName);
			        txtView.setBackgroundColor(Color.TRANSPARENT);
			        txtView.setTextColor(Color.BLACK);
			        txtView.setPadding(5, 5, 5, 5);
			        
			        ((LinearLayout)view).addView(txtView);
					return view;
				}
			};
						
			mSectionedAdapter.addSection(sChar, array_adapter);
			
			ArrayList<CategoryDataHolder> categories = allCategories.get(sChar);
			for (int j=0; j<categories.size(); j++)
			{
				array_adapter.add(categories.get(j));
			}
		}
	}
	
	protected void updateUI()
	{
		mLoading.cancel();
		mLoading = null;
		
		ListView l = (ListView)findViewById(R.id.categorylist);		
		l.setAdapter(mSectionedAdapter);
		l.setOnItemClickListener(this);
	}
	
	/**
	 * Supplies section headers: reuses convertView when given, taking it to be a TextView,
	 * otherwise inflates the header layout, then sets the section key as the caption.
	 */
	MtSectionedListAdapter mSectionedAdapter = new MtSectionedListAdapter()
	{
		protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent)
		{
			TextView result = (TextView) convertView;
			
			if (null == convertView) {
				result = (TextView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.sectionedlist_header);
			}
			
			result.setText(caption);
			
			return result;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		ListView l = (ListView)findViewById(R.id.categorylist);
		// The cast relies on the sectioned adapter returning a category for the tapped row
		// position.
		CategoryDataHolder data = (CategoryDataHolder) l.getAdapter().getItem(arg2);
		
		BusinessListView view = (BusinessListView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist);
		
		// Puts the list in category mode, which starts loading its first page at once.
		view.setCateogoryId(data.nCategoryId);
		
		try
		{
			MCATracking.trackCategorySelection(((MCAMain)getContext()).mCurrentChamber.nChamberId, data.nCategoryId);
		}
		catch (UnknownHostException e)
		{
			// Without a network the tracking failure only shows a message; the business list is
			// still pushed.
			MtUtils.showMsgBox(getResources().getString(R.string.no_network_access), getContext());
		}
		pushView(view, true);
	}
}
