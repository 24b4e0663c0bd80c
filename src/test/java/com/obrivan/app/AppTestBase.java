package com.obrivan.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.mt.utils.MtView;
import com.mt.utils.MtViewController;

import host.AppHost;
import host.Backend;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts each test with a fresh backend and drives the app as a user does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
	ActivityController<MCAMain> controller;

	@Before
	public void resetBackend() throws Exception
	{
		// The backend is shared by all tests, so it is reset first. Tests that edit it must do so
		// after this and before launch.
		Backend.get().reset();
	}

	MCAMain launchNearLosAngeles() throws Exception
	{
		controller = AppHost.launch(true, AppHost.LOS_ANGELES_LAT, AppHost.LOS_ANGELES_LON);
		return controller.get();
	}

	/** Holds the app's background work until the returned latch is counted down. */
	static CountDownLatch holdBackgroundWork()
	{
		CountDownLatch held = new CountDownLatch(1);
		// Each background task gets its own thread that waits on the latch, so the UI can be
		// checked while work is pending. The override stays in place for the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
			try { held.await(); } catch (InterruptedException e) { }
			r.run();
		}).start());
		return held;
	}

	static MCAMain untilMainScreen(MCAMain main) throws Exception
	{
		// A non-null content pane means the main screen is built. settle then runs the UI work
		// that follows.
		AppHost.runUntil(() -> main.mContentPane != null);
		AppHost.settle();
		return main;
	}

	static String alertMessage() throws Exception
	{
		// Progress dialogs are AlertDialogs too, so they are skipped. An earlier message still
		// latest satisfies this at once, so the expected message must already be shown.
		AppHost.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
			&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getMessage().toString();
	}

	/** The requests the backend received for one script, oldest first. */
	static List<String> requests(String script)
	{
		List<String> out = new ArrayList<String>();
		try
		{
			// Iterates a copy, so appends made by the backend during the loop are not seen. An
			// IOException is rethrown unchecked so the method can be called inside runUntil
			// lambdas.
			for (String request : new ArrayList<String>(Backend.get().requests))
			{
				// Appending "?" matches the whole script name, not just a prefix of a longer one.
				if (request.startsWith(script + "?"))
					out.add(request);
			}
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return out;
	}

	/** Taps tab button n of the tab bar. */
	static void tab(MCAMain main, int n)
	{
		((RadioGroup)main.mTabsLayout.getChildAt(0)).getChildAt(n).performClick();
	}

	static void pressBack(MCAMain main)
	{
		// Sends a full press, key down then key up.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The pushed screen that holds the view with this id. */
	static MtView pushed(MtViewController controller, int nId)
	{
		View v = controller.getViewInContentFromId(nId);
		// Climbs to the nearest MtView ancestor. An id that is not found gives null and fails with
		// a NullPointerException.
		while (!(v instanceof MtView))
			v = (View)v.getParent();
		return (MtView)v;
	}

	static HomeTabView homeTab(MCAMain main) throws Exception
	{
		// Tab 1 is home. The content pane's first child is the tab being shown.
		tab(main, 1);
		AppHost.settle();
		return (HomeTabView)main.mContentPane.getChildAt(0);
	}

	/** Taps home thumbnail n and waits for the screen it opens. */
	static MtView openThumbnail(HomeTabView home, int n) throws Exception
	{
		GridView grid = (GridView)home.findViewById(R.id.gridview);
		grid.performItemClick(null, n, 0);
		AppHost.settle();
		// Thumbnail 6 opens the deals list; all the others open a business list.
		return pushed(home, n == 6 ? R.id.hotdealslist : R.id.businesslist);
	}

	/** Taps the row of the business with this id in a business list and waits for its details. */
	static BusinessDetailView openBusiness(MtViewController controller, BusinessListView list, int nBusinessId) throws Exception
	{
		for (int i = 0; i < list.mBusinessArrayAdapter.getCount(); i++)
		{
			if (list.mBusinessArrayAdapter.getItem(i).m_nBusinessId == nBusinessId)
			{
				// Calls the list's click handler directly with position i; the parent and view are
				// null.
				list.onItemClick(null, null, i, 0);
				AppHost.settle();
				return (BusinessDetailView)pushed(controller, R.id.business_name_details);
			}
		}
		throw new AssertionError("no business " + nBusinessId + " in the list");
	}

	/** Taps the row of the list's adapter that holds the chamber. */
	static void pickChamber(ListView list, int nChamberId)
	{
		for (int i = 0; i < list.getAdapter().getCount(); i++)
		{
			Object item = list.getAdapter().getItem(i);
			// A sectioned list mixes captions with chambers, so rows are matched by type.
			if (item instanceof ChamberDataHolder && ((ChamberDataHolder)item).nChamberId == nChamberId)
			{
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no chamber " + nChamberId + " in the list");
	}
}
