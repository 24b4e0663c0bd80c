/*
 * Lets the user pick a search month and day, then stores them on MCAMain. viewWillAppear fills the
 * month spinner, preselects today and builds the day list for the current month. onItemSelected
 * rebuilds that list when the month changes, and onClick saves both choices as 1-based numbers and
 * closes the view.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.mt.utils.MtView;

import java.util.Calendar;

public class EventSearchOptionsView extends MtView implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	/**
	 * Both are looked up in viewWillAppear, which must run before onClick or onItemSelected use
	 * them.
	 */
	public Spinner mMonthSpinner, mDateSpinner;
	// The month the day list was built for.
	int mDaysMonth;
	
	/// ********************************************************************************
	public EventSearchOptionsView(Context context)
	{
		super( context );       
	}
	public EventSearchOptionsView(Context context, AttributeSet attrs)
	{
		super( context, attrs );
	}
	
	@Override
	public void viewWillAppear()
	{
		EventSearchOptionsView backgroundView = (EventSearchOptionsView)findViewById( R.id.eventsearch_background  );
		backgroundView.setBackgroundResource( StaticStrings.background );
	
		mMonthSpinner = (Spinner)findViewById( R.id.monthselector_spinner );
		mDateSpinner = (Spinner)findViewById( R.id.dateselector_spinner );
		
		Button btn = (Button)findViewById( R.id.searchSelectionDone );
		btn.setOnClickListener( this );
		
		ArrayAdapter<CharSequence> monthitems = new ArrayAdapter<CharSequence> ( getContext(), android.R.layout.simple_spinner_item  );
		int i;
		// sMonths must hold at least twelve entries in calendar order, since the month position
		// doubles as the Calendar.MONTH index.
		for ( i = 0; i < 12; i++)
			monthitems.add( StaticStrings.sMonths[i] );
        
        mMonthSpinner.setAdapter( monthitems );
        monthitems.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        mMonthSpinner.setPrompt( getResources().getString( R.string.select_month ));
        mMonthSpinner.setOnItemSelectedListener( this );
        
        Calendar cal = Calendar.getInstance();
        mMonthSpinner.setSelection( cal.get( Calendar.MONTH ));
        // Recording the current month here is what lets onItemSelected skip the first callback and
        // keep today's day selection.
        mDaysMonth = cal.get( Calendar.MONTH );
        
    	ArrayAdapter<CharSequence> dateitements = new ArrayAdapter<CharSequence> ( getContext(), android.R.layout.simple_spinner_item  );
    	// The day count comes from nDaysInMonths indexed by the 0-based month, and each day entry
    	// is its 1-based number as text.
    	for ( i = 0; i < StaticStrings.nDaysInMonths[ cal.get( Calendar.MONTH )]; i++)
    		dateitements.add( String.format( "%d", i+1));
    	
    	mDateSpinner.setAdapter( dateitements );
    	dateitements.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
    	mDateSpinner.setPrompt( getResources().getString( R.string.select_day )  );
    	// Calendar.DATE is 1-based and positions are 0-based, so the 15th selects position 14.
    	mDateSpinner.setSelection( cal.get( Calendar.DATE ) - 1 );        
	}
	
	/**
	 * Positions are 0-based, so May at position 4 is saved as month 5 and position 0 as day 1,
	 * before the view is popped.
	 */
	@Override
	public void onClick(View view)
	{
		((MCAMain)getContext()).mSearchDay = mDateSpinner.getSelectedItemPosition() + 1; 
		((MCAMain)getContext()).mSearchMonth = mMonthSpinner.getSelectedItemPosition() + 1;
		popView();
	}
	
	@Override
	public void onItemSelected( AdapterView<?> spinner, View view, int pos, long id  )
	{
		switch ( spinner.getId() )
		{
			case R.id.monthselector_spinner:
			{
				ArrayAdapter<CharSequence>  dateitements = new ArrayAdapter<CharSequence> ( getContext(), android.R.layout.simple_spinner_item  );
				int i;
				int nMonth = mMonthSpinner.getSelectedItemPosition();
				// The first callback, after layout, reports the preselected month; its day list
				// and the current day stay.
				if ( nMonth == mDaysMonth )
					break;
				mDaysMonth = nMonth;
				for ( i = 0; i < StaticStrings.nDaysInMonths[nMonth]; i++)
					dateitements.add( String.format( "%d", i+1 ));
				dateitements.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
				mDateSpinner.setAdapter( dateitements );
				mDateSpinner.setPrompt( getResources().getString( R.string.select_date ));	        
				// A real month change starts the new list at day 1, so a day beyond the new
				// month's length cannot stay selected.
				mDateSpinner.setSelection( 0 );
				
				break;
			}
				
			default: break;
		
		}

	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{}	
}
