/*
 * Shows one event's details and lets the user act on it. setData fills the fields already held in
 * the event holder, shows a blocking spinner and hands downloadData and updateUI to MtThread.
 * downloadData adds the address fields from the detail XML and fetches a static map bitmap into
 * mMapImage. updateUI then shows these along with the dates, buttons and event image before
 * closing the spinner. onClick routes each button to a call, favorites, contacts, directions,
 * share or map action, most of which cast the context to MCAMain.
 */
package com.obrivan.app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mt.utils.MtActivity;
import com.mt.utils.MtDrawableManager;
import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;

import org.xml.sax.Attributes;

public class EventDetailView extends MtView implements View.OnClickListener
{
	// the event currently being displayed
	EventDataHolder mData;
	
	// used for loading any images
	MtDrawableManager mDrawables;
	
	/**
	 * Blocking spinner created in setData and cancelled and cleared in updateUI, so it exists only
	 * while the details load.
	 */
	ProgressDialog mLoading;
	
	// loaded from the server
	Bitmap mMapImage;
	
	// true if we go here from the favorites screen
	boolean mFromFavorites;
	
	/// ********************************************************************************
	public EventDetailView(Context context)
	{
		super( context );
	}
	public EventDetailView(Context context, AttributeSet attr)
	{
		super( context, attr );
	}
	
	/// ********************************************************************************
	// Nothing to do...
	@Override
	public void viewWillAppear(){}
	
	/// ********************************************************************************
	/// ********************************************************************************
	/// ********************************************************************************
	/**
	 * Initial data passed onto this view, which displays all details for the event
	 * @param data
	 */
	public void setData( EventDataHolder data )
	{
		mData = data;
		
		// Shared instance that downloadData and updateUI both fetch through, so it must be set
		// before the background work starts.
		mDrawables = MtDrawableManager.getInstance();
		
		TextView text = (TextView)findViewById( R.id.event_name_details );
		text.setText( mData.m_sEventName );
		
		text = (TextView)findViewById( R.id.event_displaytime);
		text.setText( mData.m_sDisplayTime );
		
		text = (TextView)findViewById( R.id.event_distance_details );
		// m_sDistance must hold a parseable number; for example "12.36" is shown as "12.4 m".
		double dblDistance = Double.parseDouble( mData.m_sDistance );
		text.setText( String.format( "%.1f m", dblDistance ));
		
		// show the loading image
		mLoading = new ProgressDialog( getContext() );
		mLoading.setMessage( getResources().getString(R.string.loading_event_data) );
		mLoading.setProgressStyle( ProgressDialog.STYLE_SPINNER  );
		mLoading.setCancelable( false );
		mLoading.show();
		
		// hide the remove from favorites button if this isn't from the favorites page
		if ( !mFromFavorites )
			((LinearLayout)findViewById( R.id.remove_fav_layout )).setVisibility( GONE );
		else
		{
			// The remove button listens only when the view was opened from favorites; otherwise
			// its whole layout is set to GONE and takes no space.
			Button remove_fav_btn = (Button)findViewById( R.id.remove_fav_btn );
			remove_fav_btn.setOnClickListener( this );
		}
		
		// download/update UI
		VoidFunction loadData = new VoidFunction()
		{
			@Override
			public void Function() 
			{
				downloadData();
			}		
		};
		
		VoidFunction updateUI = new VoidFunction()
		{
			@Override
			public void Function() 
			{
				updateUI();
			}		
		};
		
		// updateUI reads the address fields and mMapImage that downloadData fills, so the two are
		// passed in that order.
		new MtThread().execute( loadData, updateUI );
	}
	/// ********************************************************************************
	/// ********************************************************************************
	/// ********************************************************************************
	/**
	 * Download any data we need
	 */
	public void downloadData()
	{
		String sURL;
		
		try
		{
			// The base URL must already carry a query string, since the id is appended with an
			// ampersand; event id 42 adds "&id=42".
			sURL = String.format( "%s&id=%d", StaticStrings.sEventDetailsURL, mData.m_nEventId );
			Log.d("=== 19. feedURL:=====",String.valueOf(sURL));  
			URL feedURL = new URL( sURL );

			// The stream is closed in the inner finally whether parsing succeeds or fails.
			InputStream iStream = feedURL.openConnection().getInputStream();

	        RootElement rootElement = new RootElement("eventdetail");
	        
	        // Only the root element's attributes are read; they add city, state, country and zip
	        // to the shared holder, and a missing attribute gives null.
	        rootElement.setStartElementListener(new StartElementListener(){
				public void start(Attributes attributes) 
				{
					// the root node carries the address details
					mData.m_sCity = attributes.getValue("city");
					mData.m_sState = attributes.getValue("state");
					mData.m_sCountry = attributes.getValue("country");
					mData.m_sZip = attributes.getValue("zip");
				}
	        });
	           
	        rootElement.setEndTextElementListener(new EndTextElementListener()
			{
				public void end(String body)
				{
				}
			});
	        // The body is decoded as ISO-8859-1, and any parse failure is rethrown unchecked, as
	        // are the URL and I/O failures below.
	        try 
	        { Xml.parse(iStream, Xml.Encoding.ISO_8859_1, rootElement.getContentHandler());
	        }
	        catch (Exception e) 
	        { throw new RuntimeException(e);
	        }	
	        finally
	        { iStream.close();
	        }
		}
		catch( MalformedURLException e )
		{
			throw new RuntimeException( e );
		}
		catch( IOException e )
		{
			throw new RuntimeException( e );
		}
		finally
		{
			// get the map image from the Google static maps API
			final float SCALE = getContext().getResources().getDisplayMetrics().density;
			// This finally block runs even when the detail request throws, so the map fetch is
			// still attempted. Sizes are dp turned into pixels and rounded: at density 1.5,
			// 180*1.5+0.5 = 270.5 gives 270 wide and 140*1.5+0.5 = 210.5 gives 210 high.
			int nWidth = (int)(180 * SCALE + 0.5f);
			int nHeight = (int)(140 * SCALE + 0.5f);
			// Locale.US keeps a dot as the decimal mark so the coordinates stay valid in the
			// query; both center and marker use four decimal places.
			sURL = String.format( Locale.US, "%s&center=%.4f,%.4f&zoom=14&size=%dx%d&maptype=roadmap&key=%s&sensor=false&format=png32&markers=%.4f,%.4f,red",
					StaticStrings.sStaticGoogleMap, mData.m_dblLatitude, mData.m_dblLongitude, nWidth, nHeight, StaticStrings.sGoogleMapKey, mData.m_dblLatitude, mData.m_dblLongitude  );
			
			mMapImage = mDrawables.fetchBitmap( sURL );
		}
	}
	
	/**
	 * Add the data to the UI
	 */
	public void updateUI()
	{
		TextView text = (TextView)findViewById( R.id.event_address );
		// City, state, zip and country come from downloadData's parse, while the location was
		// already in the holder; for example "Hall, Austin, TX-78701 USA".
		String sAddress = String.format( "%s, %s, %s-%s %s", mData.m_sLocation, mData.m_sCity, mData.m_sState, mData.m_sZip, mData.m_sCountry );
		text.setText( sAddress );
		
		text = (TextView)findViewById( R.id.event_startendtime );
		text.setText( String.format( "Day: %s - %s", mData.m_sStartDate, mData.m_sEndDate ));
		
		Button btn = (Button)findViewById( R.id.phone_btn );
		btn.setBackgroundResource( R.drawable.phone );
		// An empty phone number hides the button with INVISIBLE, which keeps its space in the
		// layout; the listener is set either way.
		if (mData.m_sPhoneNo.length() > 0)			btn.setText( mData.m_sPhoneNo );
		else							btn.setVisibility( INVISIBLE );
		btn.setOnClickListener( this );
		
		btn = (Button)findViewById( R.id.favorites_btn );
		btn.setBackgroundResource( R.drawable.add_to_fav );
		btn.setOnClickListener( this );
		
		btn = (Button)findViewById( R.id.contacts_btn );
		btn.setBackgroundResource( R.drawable.add_to_contacts );
		btn.setOnClickListener( this );
		
		btn = (Button)findViewById( R.id.directions_btn );
		btn.setBackgroundResource( R.drawable.directions );
		btn.setOnClickListener( this );
		
		btn = (Button)findViewById( R.id.share_btn );
		btn.setBackgroundResource( R.drawable.share );
		btn.setOnClickListener( this );
		
		text = (TextView)findViewById( R.id.event_description );
		text.setText( mData.m_sDescription );
		
		// map image
		ImageButton mapBtn = (ImageButton)findViewById( R.id.event_map );
		mapBtn.setImageBitmap( mMapImage );
		mapBtn.setOnClickListener( this );
		
		// event image, or the chamber's image if the event has none
		String sImageURL = "";
		// Events without an image fall back to the current chamber's HQ image, which requires the
		// context to be MCAMain.
		if (mData.m_sImageUrl.length() > 0 )
		{
			sImageURL = String.format( "%s/%s", StaticStrings.sEventImage, mData.m_sImageUrl );
			Log.d("======== 21. feedURL:=======",String.valueOf(sImageURL)); 
		}
		else
		{
			sImageURL = String.format( "%s/%s", StaticStrings.sAffImage, ((MCAMain)getContext()).mCurrentChamber.sHQImage  );
			Log.d("====== 22. feedURL:=======",String.valueOf(sImageURL)); 
		}
		mDrawables.fetchBitmapOnThread( sImageURL, (ImageView)findViewById( R.id.event_image ) );
		
		// Closing the spinner last keeps it up until every field and listener above is set.
		mLoading.cancel();
		mLoading = null;
	}
	
	/// ********************************************************************************
	/// ********************************************************************************
	/// ********************************************************************************
	/**
	 * Handle any click events
	 */
	
    public void onClick( View view )
    {
		// Each case matches a button id wired in setData or updateUI; any other id does nothing.
		switch( view.getId() )
		{
			case R.id.remove_fav_btn:
			{
				MCAMain main = (MCAMain)getContext();
				
				// Matches by event id, not by object, so a separate holder for the same event is
				// also found.
				for ( EventDataHolder event : main.mFavoriteEvents )
				{
					if ( event.m_nEventId == mData.m_nEventId )
					{
						main.mFavoriteEvents.remove( event );
						popView();
						
						// Leaving the loop right after remove keeps the for-each iterator from
						// stepping over the changed list, which standard Java lists reject with
						// ConcurrentModificationException.
						break;
					}
				}
				
				break;
			}
			
			case R.id.phone_btn:
			{
				try
				{
					Intent callIntent = new Intent( Intent.ACTION_CALL, Uri.parse( String.format( "tel:%s", mData.m_sPhoneNo )));
					// NEW_TASK lets the call start from a view's context; any failure starting it
					// is shown as the exception's message.
					callIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
					getContext().startActivity( callIntent );
				}
				catch (Exception e)
				{
					MtUtils.showMsgBox(e.getLocalizedMessage(), getContext() );
				}
					
				break;
			}
				
			case R.id.favorites_btn:
			{
				try 
				{
					// Only an unknown host is mapped to the host_is_down message.
					addToFavorites();
				} 
				catch (UnknownHostException e) 
				{
					MtUtils.showMsgBox( getResources().getString( R.string.host_is_down ), getContext() );
				}
				
				break;
			}
				
			case R.id.contacts_btn:
			{
				addToContact();
				break;
			}
				
			case R.id.directions_btn:
			{
				// Builds a route from the user's location in MCAMain to the event, with %f giving
				// six decimals and Locale.US keeping dots.
				String sURLDirections = String.format( Locale.US, "http://events-app.example/admin/google_map_direction.php?lat1=%f&long1=%f&lat2=%f&long2=%f", 
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(),
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude(),
						mData.m_dblLatitude, mData.m_dblLongitude ); 	
				Log.d("========== 23. feedURL:=======",String.valueOf(sURLDirections)); 
				
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( sURLDirections ) );
				getContext().startActivity( intent );
				
				break;
			}
			
			case R.id.share_btn:
			{
				ShareView shareView = (ShareView)MtUtils.getViewFromXML((MtActivity)getContext(), R.layout.share);
				String sDesc = mData.m_sDescription;
				// Keeps the first 41 characters: a 100-character description is cut to 41 and
				// followed by "..." in the share text, while shorter ones stay whole.
				if( sDesc.length() > 41 )
					sDesc = sDesc.substring(0,41);
				String sShareText = String.format("%s [Phone: %s] - %s...(http://events-app.example)", mData.m_sEventName, mData.m_sPhoneNo, sDesc);
				shareView.setShareString(sShareText, mData.m_nBusinessId);
				
		    	pushView( shareView, true );
		    	
		    	break;
			}
							
			case R.id.event_map:
			{
				String sURL = String.format( Locale.US, "%s&lat1=%.4f&long1=%.4f&lat2=%.4f&long2=%.4f", StaticStrings.sGoogleDirectionsKey,((MCAMain)getContext()).mLocationServices.mUserLocation.getLatitude(),
						((MCAMain)getContext()).mLocationServices.mUserLocation.getLongitude(), mData.m_dblLatitude, mData.m_dblLongitude ); 
				Log.d("======== 24. feedURL:=======",String.valueOf(sURL)); 
	
				Intent myIntent = new Intent( android.content.Intent.ACTION_VIEW, Uri.parse( sURL ) );
				getContext().startActivity( myIntent );
				break; 
			}
					
			default: break;
		}
    }
    
    /// ********************************************************************************
	/// ********************************************************************************
	/// ********************************************************************************
	/**
	 * Add this event to the list of favorites
	 */
	void addToFavorites() throws UnknownHostException
	{
		MCAMain main = (MCAMain)getContext();
		// A linear scan by event id; a match shows already_in_fav and returns before anything is
		// added or sent.
		for( int i=0; i<main.mFavoriteEvents.size(); i++)
		{
			if ( main.mFavoriteEvents.get(i).m_nEventId == mData.m_nEventId )
			{
				MtUtils.showMsgBox(getResources().getString(R.string.already_in_fav), getContext() );
				return;
			}
		}
		
		// TODO: also increment the count for # favorites?
		main.mFavoriteEvents.add( mData );
		
		// The holder itself is added, then the server is told with value=1; for event 42 the query
		// gains "&eventid=42&value=1".
		String sURL = String.format( "%s&eventid=%d&value=1", StaticStrings.sFavoriteUpdateURL, mData.m_nEventId );
		Log.d("======= 25. feedURL:=======",String.valueOf(sURL)); 
		
		MtUtils.hitURL( sURL );
		
		MtUtils.showMsgBox(getResources().getString(R.string.fav_added), getContext() );
	}
	
	/// ********************************************************************************
	/// ********************************************************************************
	/// ********************************************************************************
	/**
	 * Add this event to the list of contacts
	 */
	public void addToContact()
	{
		try {
			// The person is created first because the phone and address rows are inserted under
			// its URI.
			ContentValues values = new ContentValues();
			values.put(Contacts.People.NAME, mData.m_sEventName);
			Uri newPersonUri = Contacts.People.createPersonInMyContactsGroup(getContext().getContentResolver(), values);

			// The phone row is added only when a number exists, and it is stored as a mobile
			// number.
			if (mData.m_sPhoneNo.length() > 0) {
				ContentValues phoneValues = new ContentValues();
				Uri phoneUri = Uri.withAppendedPath(newPersonUri, Contacts.People.Phones.CONTENT_DIRECTORY);
				phoneValues.put(Contacts.Phones.NUMBER, mData.m_sPhoneNo);
				phoneValues.put(Contacts.Phones.TYPE,
						Contacts.Phones.TYPE_MOBILE);
				
				Uri mobUpdate = getContext().getContentResolver().insert(
						phoneUri, phoneValues);
				// A null insert result is turned into an exception, so the catch below shows its
				// message and the success box is skipped.
				if (mobUpdate == null)
					throw new Exception(getResources().getString(R.string.fail_to_insert_mob_no) );
			}

			String sAddress = String.format("%s, %s, %s-%s %s",
					mData.m_sLocation, mData.m_sCity, mData.m_sState,
					mData.m_sZip, mData.m_sCountry);

			ContentValues addressValues = new ContentValues();
			Uri addressUri = Uri.withAppendedPath(newPersonUri,
					Contacts.People.ContactMethods.CONTENT_DIRECTORY);
			addressValues.put(Contacts.ContactMethods.KIND,
					Contacts.KIND_POSTAL);
			addressValues.put(Contacts.ContactMethods.TYPE,
					Contacts.ContactMethods.TYPE_HOME);
			// The address uses the same format as updateUI's address line and is stored as a home
			// postal entry.
			addressValues.put(Contacts.ContactMethods.DATA, sAddress);

			Uri addrUpdate = getContext().getContentResolver().insert(
					addressUri, addressValues);
			if (addrUpdate == null)
				throw new Exception(
						getResources().getString(R.string.fail_to_insert_address) );

		} catch (Exception e) {
			MtUtils.showMsgBox(e.getLocalizedMessage(), getContext() );
			return;
		}
		
		MtUtils.showMsgBox(getResources().getString(R.string.added_to_contact_list), getContext() );
	}
}
