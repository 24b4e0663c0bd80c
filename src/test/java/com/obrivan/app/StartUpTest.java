package com.obrivan.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest
{
	@Test
	public void launchWithFixShowsLoadingScreenWithVersionAndLocatingDialog()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager lm = (LocationManager)app.getSystemService(android.content.Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
		{
			Location l = new Location(provider);
			l.setLatitude(40.7128);
			l.setLongitude(-74.0060);
			shadowOf(lm).simulateLocation(l);
		}

		ActivityController<MCAMain> controller = Robolectric.buildActivity(MCAMain.class).create();
		MCAMain main = controller.get();

		TextView version = (TextView)main.findViewById(R.id.loading_text);
		assertEquals("Build 1.0", version.getText().toString());
		ProgressDialog dialog = (ProgressDialog)ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
	}
}
