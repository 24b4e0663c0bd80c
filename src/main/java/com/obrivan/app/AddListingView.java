/*
 * Form for requesting a new business or event listing. viewWillAppear sets the background and
 * wires the send button to onClick. onClick reads a radio choice and the text fields into a form
 * POST. The POST is the MtThread thread step, which records any exception with setLastException.
 * The UI step reads that exception back with getLastException, shows either a confirmation or the
 * error text, and then popView closes the form.
 */
package com.obrivan.app;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.mt.utils.MtThread;
import com.mt.utils.MtUtils;
import com.mt.utils.MtView;
import com.mt.utils.VoidFunction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AddListingView extends MtView implements View.OnClickListener {

	public AddListingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public AddListingView(Context context) {
		super(context);
		initialize();
	}

	public void initialize() {
		
	}

	@Override
	public void viewWillAppear() {
		ImageView add_event_bk = (ImageView)findViewById(R.id.add_event_background);
		add_event_bk.setImageResource(StaticStrings.add_event_bk);
		
		Button b = (Button)findViewById(R.id.upgrade_send_btn);
		b.setOnClickListener(this);
	}

	
	@Override
	public void onClick(View v)
	{
		// Option code sent as blist: "0" means none, "1" business, "2" event. The event check runs
		// second, so if both were checked, "2" wins.
		String sOption = "0";
		RadioButton radioBusiness = (RadioButton)findViewById(R.id.radio_business); 
		if(radioBusiness.isChecked())
			sOption = "1";
		
		RadioButton radioEvent = (RadioButton)findViewById(R.id.radio_event); 
		if(radioEvent.isChecked())
			sOption = "2";
		
		// A compareTo result of 0 means the code is still "0", so nothing is sent until an option
		// is picked.
		if(sOption.compareTo("0") == 0)
			MtUtils.showMsgBox(getResources().getString(R.string.select_business_event), getContext());
		else
		{
			EditText eUserName = (EditText) findViewById(R.id.txtUserName);
			EditText eEmail = (EditText) findViewById(R.id.txtEmail);
			EditText ePhone = (EditText) findViewById(R.id.txtPhone);
			EditText eBName = (EditText) findViewById(R.id.txtBName);
			EditText eStreetAddress = (EditText) findViewById(R.id.txtStreetAddress);
			EditText eCity = (EditText) findViewById(R.id.txtCity);
			EditText eState = (EditText) findViewById(R.id.txtState);
			EditText eDescription = (EditText) findViewById(R.id.txtDescription);
			
	        // The POST runs off the UI thread; the message box and the pop follow on the UI thread.
	        final HttpClient httpClient = new DefaultHttpClient();
	        // StaticStrings.sTalkToUSURL must already carry a query string, since "&action=1" is
	        // appended.
	        final HttpPost httppost = new HttpPost(String.format("%s&action=1", StaticStrings.sTalkToUSURL));
	        Log.d("zzzzz", "" + httppost);
	        
	        // Field values are read now, at the click, so edits made while the request runs are
	        // not sent.
	        final List<NameValuePair> namePair = new ArrayList<NameValuePair>();
	        namePair.add(new BasicNameValuePair("contactname", eUserName.getText().toString()));
	        namePair.add(new BasicNameValuePair("email", eEmail.getText().toString()));
	        namePair.add(new BasicNameValuePair("phoneno", ePhone.getText().toString()));
	        namePair.add(new BasicNameValuePair("name", eBName.getText().toString()));
	        namePair.add(new BasicNameValuePair("city", eCity.getText().toString()));
	        namePair.add(new BasicNameValuePair("state", eState.getText().toString()));
	        namePair.add(new BasicNameValuePair("blist", sOption));
	        namePair.add(new BasicNameValuePair("streetaddress", eStreetAddress.getText().toString()));
	        namePair.add(new BasicNameValuePair("description", eDescription.getText().toString()));
	        
	        VoidFunction threadFunc = new VoidFunction()
	        {
	            public void Function()
	            {
	                try{
	                    // The pairs are form-url-encoded into the body inside the try, so an
	                    // encoding failure is reported the same way as a network one.
	                    httppost.setEntity(new UrlEncodedFormEntity(namePair));
	                    // Only an exception counts as failure; the response is not read, so any
	                    // reply from the server leads to the request_sent message.
	                    httpClient.execute(httppost);
	                    Log.d("zzzzz", "" + httppost);
	                } catch (ClientProtocolException e) {
	                    setLastException(e);
	                } catch (IOException e) {
	                    setLastException(e);
	                } finally {
	                    // Runs after success or failure and releases the client's connections;
	                    // each click builds a new client.
	                    httpClient.getConnectionManager().shutdown();
	                }
	            }
	        };
	        VoidFunction uiFunc = new VoidFunction()
	        {
	            public void Function()
	            {
	                // The stored exception is the only signal passed from the thread step to this
	                // step.
	                if (getLastException() == null)
	                    MtUtils.showMsgBox(getResources().getString(R.string.request_sent), 
	                    		getContext());
	                else
	                {
	                    MtUtils.showMsgBox(getLastException().getLocalizedMessage(), 
	                    		getContext());
	                    // Cleared so the next submission does not report this error again.
	                    setLastException(null);
	                }
	                
	                // The form closes in both cases, so after a failed request the typed values
	                // are gone.
	                popView();
	            }
	        };
	        new MtThread().execute(threadFunc, uiFunc);
		}
	}
}
