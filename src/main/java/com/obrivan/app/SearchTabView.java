/*
 * Builds the search tab: a header whose image pushes the upgrade form, and a search screen whose
 * three buttons each push a different layout onto this controller. The constructor runs load once.
 * The context must be an Activity for inflating and an MtActivity for loading the pushed views.
 */
package com.obrivan.app;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.MtViewController;

/**
 * Search tab: opens the search by category, by keyword or by business name.
 */
public class SearchTabView extends MtViewController implements View.OnClickListener
{
	public SearchTabView(Context context)
	{
		super(context);
		// The views are built here, so the controller is complete before anything shows it.
		load();
	}

	void load()
	{
		Activity activity = (Activity)getContext();
		ViewGroup vg = (ViewGroup)activity.getLayoutInflater().inflate(R.layout.header, null, true);
		ImageView image = (ImageView)vg.findViewById(R.id.header_img);
		image.setImageResource(StaticStrings.header);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				// The cast needs the root of upgrade_account to be an UpgradeView.
				UpgradeView upgradeView = (UpgradeView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.upgrade_account);
				ImageView upgrade_bk = (ImageView)upgradeView.findViewById(R.id.upgrade_bk);
				upgrade_bk.setImageResource(StaticStrings.upgrade_bk);
				pushContentView(upgradeView, true);
			}
		});
		SetHeader(vg);

		View content = activity.getLayoutInflater().inflate(R.layout.search, null, true);
		setContent(content);
		content.findViewById(R.id.category_btn).setOnClickListener(this);
		content.findViewById(R.id.keyword_btn).setOnClickListener(this);
		content.findViewById(R.id.businessname_btn).setOnClickListener(this);
	}

	public void onClick(View v)
	{
		int nLayout;
		switch (v.getId())
		{
		case R.id.category_btn:
			nLayout = R.layout.categorylist;
			break;
		case R.id.keyword_btn:
			nLayout = R.layout.search_keyword;
			break;
		// Any id other than the category and keyword buttons opens the business-name search.
		default:
			nLayout = R.layout.search_name;
			break;
		}
		// Each chosen layout's root must be an MtView for this cast.
		pushContentView((MtView)MtUtils.getViewFromXML((MtActivity)getContext(), nLayout), true);
	}
}
