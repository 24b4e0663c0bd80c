/*
 * Merges several adapters into one list of sections, kept in the order their captions were first
 * added, since the backing map is a LinkedHashMap. Each section takes one header row and then all
 * of its adapter's rows. Every position method walks the sections and subtracts each section's
 * size (its row count plus one) until the position falls inside one. View types are 0 for headers,
 * and each section's own types are shifted past those of the sections before it.
 */
package com.mt.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * List of captioned sections in the order they were added: a header row per section, then that
 * section's rows from its own adapter. Header rows are not enabled.
 */
public abstract class MtSectionedListAdapter extends BaseAdapter
{
	private static final int TYPE_SECTION_HEADER = 0;
	private final Map<String, Adapter> mSections = new LinkedHashMap<String, Adapter>();

	protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

	public void addSection(String caption, Adapter adapter)
	{
		mSections.put(caption, adapter);
	}

	public boolean IsSectionPresent(String caption)
	{
		return mSections.containsKey(caption);
	}

	public Adapter getAdapterForSection(String caption)
	{
		return mSections.get(caption);
	}

	public void clear()
	{
		mSections.clear();
	}

	public int getCount()
	{
		int nTotal = 0;
		for (Adapter adapter : mSections.values())
			nTotal += adapter.getCount() + 1;
		return nTotal;
	}

	/** The section's caption for a header row, else the section adapter's item. */
	public Object getItem(int position)
	{
		for (Map.Entry<String, Adapter> section : mSections.entrySet())
		{
			if (position == 0)
				return section.getKey();
			int nSize = section.getValue().getCount() + 1;
			// With sections A (2 rows) and B (1 row), position 3 skips A's 3 rows and lands on B's
			// header, while position 4 becomes B's item 0.
			if (position < nSize)
				return section.getValue().getItem(position - 1);
			position -= nSize;
		}
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public int getViewTypeCount()
	{
		// Starts at 1 for the shared header type, so two adapters with 1 and 2 types give 4 types.
		int nTypes = 1;
		for (Adapter adapter : mSections.values())
			nTypes += adapter.getViewTypeCount();
		return nTypes;
	}

	@Override
	public int getItemViewType(int position)
	{
		int nTypeOffset = TYPE_SECTION_HEADER + 1;
		for (Adapter adapter : mSections.values())
		{
			if (position == 0)
				return TYPE_SECTION_HEADER;
			int nSize = adapter.getCount() + 1;
			if (position < nSize)
				return nTypeOffset + adapter.getItemViewType(position - 1);
			position -= nSize;
			// With A having 1 type and B having 2, A's rows get type 1 and B's rows get types 2
			// and 3, so the types never collide.
			nTypeOffset += adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled()
	{
		return false;
	}

	@Override
	public boolean isEnabled(int position)
	{
		// Section types start at 1, so only header rows return 0; a position past the end returns
		// IGNORE_ITEM_VIEW_TYPE and counts as enabled.
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		int nSection = 0;
		for (Map.Entry<String, Adapter> section : mSections.entrySet())
		{
			if (position == 0)
				return getHeaderView(section.getKey(), nSection, convertView, parent);
			int nSize = section.getValue().getCount() + 1;
			if (position < nSize)
				return section.getValue().getView(position - 1, convertView, parent);
			position -= nSize;
			nSection++;
		}
		return null;
	}
}
