/*
 * Checks logging in from the Logon screen and the SOAP login call against the stub server. The
 * logon helper types a user name and password and presses the query button; each test then waits
 * for the app's worker thread to start the next screen or show a toast. A successful login must
 * leave the session in the application object, in the form that JobTest.login also writes.
 */
package com.elvoRa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import util.MD5Util;

/** Logging in through Logon's query button, and Logon.checkLogon through the SOAP client. */
public class LogonTest extends JobTest {

	/**
	 * Leaves the query running; callers wait for its result, since the check runs off the main
	 * thread.
	 */
	private Logon logon(String user, String password) {
		Logon logon = Robolectric.buildActivity(Logon.class).setup().get();
		((EditText) logon.findViewById(R.id.userName)).setText(user);
		((EditText) logon.findViewById(R.id.password)).setText(password);
		logon.findViewById(R.id.queryButton).performClick();
		return logon;
	}

	@Test
	public void rightPasswordOpensMenuAndStoresSession() throws Exception {
		Logon logon = logon("admin", "123456");
		waitFor(() -> shadowOf(logon).peekNextStartedActivity() != null);
		assertEquals(MainMenuActivity.class.getName(),
				shadowOf(logon).getNextStartedActivity().getComponent().getClassName());
		// The stored user info is the user name, a comma, then the MD5 of the password, for
		// example "admin," followed by the hash of "123456".
		assertEquals("admin," + MD5Util.str2MD5("123456"), app().getUserInfo());
		assertEquals("db_admin", app().getDbFileName());
		assertEquals("admin", app().getUserCode());
		assertArrayEquals(new String[] { "粤B12345", "粤B23456", "粤B34567", "粤B45678" }, app().getRegNameList());
		assertEquals(4, new JSONObject(app().getAllTrucksObjRegName()).getJSONArray("data").length());
	}

	@Test
	public void wrongPasswordShowsServersText() {
		logon("admin", "654321");
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login must never store user info, so it stays null.
		assertNull(app().getUserInfo());
	}

	@Test
	public void emptyFieldShowsToast() {
		logon("admin", "");
		waitFor(() -> "用户名或密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checkLogonThroughSoap() throws Exception {
		// Built without setup, so onCreate never runs and checkLogon is called on its own.
		Logon logon = Robolectric.buildActivity(Logon.class).get();
		JSONObject ok = new JSONObject(logon.checkLogon("admin", MD5Util.str2MD5("123456")));
		assertEquals("1", ok.getString("status"));
		assertEquals("db_admin", ok.getString("dbFileName"));
	}
}
