/*
 * Runs the keyword search screen. When the view appears it sets its background image and wires the
 * search button and an Enter-key listener on the text field. Both paths hide the soft keyboard
 * and, if the trimmed text is not blank, inflate a business list view, give it the keyword and
 * push it. Because the field is only looked up in viewWillAppear, clicks and key events depend on
 * that method having run first.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;

/**
 * Class providing an implementation for the
 * "Search By Keyword" view
 *
 */
public class SearchKeywordView extends MtView implements View.OnClickListener
{
	/**
	 * Assigned in viewWillAppear and read later by both the key listener and onClick, so it is
	 * null until the view has appeared.
	 */
	EditText mSearchText;
	
	public SearchKeywordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initialize has an empty body, so construction does nothing beyond the superclass setup.
		initialize();
	}	
	
	public void initialize() {}

	@Override
	public void viewWillAppear() {
		ImageView search_keyword_bk_img = (ImageView) findViewById(R.id.search_keyword_bk_img);
		search_keyword_bk_img.setImageResource(StaticStrings.search_keyword_bk);
		
		Button searchButton = (Button) findViewById(R.id.keyword_search_btn);
		searchButton.setOnClickListener(this);
		
		mSearchText = (EditText)findViewById(R.id.txtKeyword);
		// Focus is requested so typing goes straight into the keyword field when the screen shows.
		mSearchText.requestFocus(View.FOCUS_DOWN);
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Filtering on ACTION_DOWN means one Enter press, which sends a down and an up
				// event, pushes one list view rather than two.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_ENTER:		
						InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
							      Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
						// Blank text pushes nothing and the keyword is trimmed, as with the button.
						String searchText = mSearchText.getText().toString().trim();
						if (searchText.length() == 0)
							break;
						BusinessListView view1 = (BusinessListView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist);
						view1.setKeyword(searchText);
						pushView(view1, true);
						break;
					default:break;
					}
				}
				// Returning false leaves the event unconsumed, so the field's default key handling
				// still runs.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.keyword_search_btn:
				InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
					      Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
			// Trimming before the check means input such as three spaces counts as empty and
			// pushes nothing.
			if((mSearchText.getText().toString().trim() != null) && !mSearchText.getText().toString().trim().equals("")) {
				BusinessListView view = (BusinessListView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist);
				view.setKeyword(mSearchText.getText().toString().trim());
				pushView(view, true);
			}
			break;
		}
	}
}
