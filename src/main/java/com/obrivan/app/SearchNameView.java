/*
 * Runs the search-by-name screen in the same way as the keyword screen. viewWillAppear sets the
 * background and wires the name search button and an Enter-key listener on the text field. Each
 * path hides the soft keyboard and, for non-blank trimmed text, pushes a new business list view
 * given that text as its keyword. The field is looked up only in viewWillAppear, so events handled
 * before that call find it null.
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
 * "Search By Name" view
 *
 */
public class SearchNameView extends MtView implements View.OnClickListener {

	/**
	 * Filled in viewWillAppear and shared by the key listener and onClick.
	 */
	EditText mSearchText;

	public SearchNameView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * This constructor takes no attributes, for use from code; viewWillAppear must still run
	 * before input is handled.
	 */
	public SearchNameView(Context context) {
		super(context);	
	}
	
	@Override
	public void viewWillAppear() {		
		ImageView search_name_bk = (ImageView) findViewById(R.id.search_name_bk);
		search_name_bk.setImageResource(StaticStrings.search_name_bk);
		
		Button searchButton = (Button) findViewById(R.id.name_search_btn);
		searchButton.setOnClickListener(this);
		
		// The field is found by the txtKeyword ID, the same ID the keyword screen uses.
		mSearchText = (EditText)findViewById(R.id.txtKeyword);
		mSearchText.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on key-down keeps one Enter press from pushing two list views.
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
				// False lets the EditText still process the key itself.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.name_search_btn:
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
				      Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mSearchText.getWindowToken(), 0);
			// Text made only of whitespace trims to an empty string, so no view is pushed.
			if((mSearchText.getText().toString().trim() != null) && !mSearchText.getText().toString().trim().equals("")) {
				BusinessListView view = (BusinessListView) MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.businesslist);
				view.setKeyword(mSearchText.getText().toString().trim());
				pushView(view, true);
			}
			break;
		}
	}
}
