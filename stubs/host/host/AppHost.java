// The host's part for a run by hand (Android itself can't be had here): under Robolectric it starts
// the backend replacement, gives the device a location fix (-Dlat, -Dlon; by default near the Los
// Angeles chamber of stubs/backend.xml), launches MCAMain as Android would, runs its looper and
// background work until the main screen shows, prints the chosen chamber and writes a screenshot to
// target/main-screen.png. The device's contacts provider is ContactsStandIn. Run it with: mvn -B test -Dtest=AppHost [-Dlat=... -Dlon=...]
// Tests start the app through launch() and runUntil() as well.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.obrivan.app.MCAMain;
import com.obrivan.app.R;

import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppHost
{
	public static final double LOS_ANGELES_LAT = 34.0530;
	public static final double LOS_ANGELES_LON = -118.2440;
	/** The device's contacts, as the app last launched sees them. */
	public static ContactsStandIn contacts;

	/**
	 * Gives the device the fix (none when fix is false) and launches MCAMain through create, start,
	 * resume and visible, with the backend running.
	 */
	public static ActivityController<MCAMain> launch(boolean fix, double lat, double lon) throws Exception
	{
		Backend.get();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		if (fix)
		{
			LocationManager lm = (LocationManager)app.getSystemService(Context.LOCATION_SERVICE);
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER })
			{
				Location l = new Location(provider);
				l.setLatitude(lat);
				l.setLongitude(lon);
				shadowOf(lm).simulateLocation(l);
			}
		}
		contacts = Robolectric.setupContentProvider(ContactsStandIn.class, "contacts");
		return Robolectric.buildActivity(MCAMain.class).setup();
	}

	/** Runs the main looper, and lets background work go on, until done holds (20 s at most). */
	public static void runUntil(BooleanSupplier done) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 20000;
		while (true)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the app did not get there in 20 s");
			Thread.sleep(10);
		}
	}

	/** Waits for the app's pending loads: until no progress dialog shows. */
	public static void settle() throws InterruptedException
	{
		runUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void start() throws Exception
	{
		double lat = Double.parseDouble(System.getProperty("lat", String.valueOf(LOS_ANGELES_LAT)));
		double lon = Double.parseDouble(System.getProperty("lon", String.valueOf(LOS_ANGELES_LON)));
		Backend.get().reset();
		MCAMain main = launch(true, lat, lon).get();
		runUntil(() -> main.findViewById(R.id.mapview) != null);
		settle();
		System.out.println("Chamber chosen: " + main.mCurrentChamber.sChamberName + " (id " + main.mCurrentChamber.nChamberId + ")");

		View root = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		try (FileOutputStream out = new FileOutputStream("target/main-screen.png"))
		{
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/main-screen.png");
	}
}
