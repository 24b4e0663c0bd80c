/*
 * Checks both ways the app sends an upgrade request. The header logo opens a form on the map tab,
 * and the name and email typed into it are posted. A listing's upgrade button sends a form that
 * carries that listing's name and street address. Both posts are read back from Backend.forms in
 * the order they arrived.
 */
package com.obrivan.app;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import host.AppHost;
import host.Backend;

import java.util.Map;

import org.junit.Test;

/** Upgrade request. */
public class UpgradeTest extends AppTestBase
{
	@Test
	public void headerLogoAndUpgradeButtonSendTheFormToTheBackend() throws Exception
	{
		MCAMain main = untilMainScreen(launchNearLosAngeles());
		MapTabView map = (MapTabView)main.mContentPane.getChildAt(0);
		main.findViewById(R.id.header_img).performClick();
		((EditText)map.getViewInContentFromId(R.id.txtUserName)).setText("Ann Lee");
		((EditText)map.getViewInContentFromId(R.id.txtEmail)).setText("ann@example.com");
		map.getViewInContentFromId(R.id.upgrade_send_btn).performClick();
		// Waiting for the form's name field to leave the content makes sure the send has finished
		// before the alert and the stored form are checked.
		AppHost.runUntil(() -> map.getViewInContentFromId(R.id.upgrade_name) == null);
		assertEquals(main.getString(R.string.upgrade_request_sent), alertMessage());
		Map<String, String> form = Backend.get().forms.get(0);
		// Backend copies action from the query string into the stored form map, so this value does
		// not come from the posted body.
		assertEquals("2", form.get("action"));
		assertEquals("Ann Lee", form.get("contactname"));
		assertEquals("ann@example.com", form.get("email"));

		HomeTabView home = homeTab(main);
		openBusiness(home, (BusinessListView)openThumbnail(home, 0), 103).findViewById(R.id.upgrade_btn).performClick();
		home.getViewInContentFromId(R.id.upgrade_send_btn).performClick();
		AppHost.runUntil(() -> home.getViewInContentFromId(R.id.upgrade_send_btn) == null);
		// Index 1 holds this second post because the header form was stored at index 0.
		assertEquals("Echo Park Collective", Backend.get().forms.get(1).get("name"));
		assertEquals("1500 Sunset Blvd", Backend.get().forms.get(1).get("streetaddress"));
	}
}
