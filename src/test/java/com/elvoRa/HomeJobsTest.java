/*
 * Drives the home-side screens under Robolectric and checks which screen each control opens. Each
 * test builds an activity, clicks a view or a dialog button, and reads back the next started
 * Intent, the dialog message, or the data the app stored after fetching it from the stub server
 * that JobTest starts. The helpers opened and clickDialog advance the main looper so that work
 * posted by the app's worker threads or by delayed handlers runs before anything is checked. Tests
 * that need a session call loginAdmin first, while the guest tests skip it and so see the login
 * prompts instead.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home jobs: home screen, the two bottom bars, the main menu, the panel and the exit. */
public class HomeJobsTest extends JobTest {

	/**
	 * Gives every test the same last known GPS fix, so screens that list nearby lines get a
	 * location without waiting for an update.
	 */
	@Before
	public void inGuangzhou() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(113.3);
		here.setLatitude(23.1);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** The screen the activity opened (waiting for a worker thread or a 2 s delay). */
	private static Intent opened(Activity a) {
		// Two seconds of simulated time let a delayed post fire before the wait, and waitFor then
		// covers a start made from a worker thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// This consumes the Intent, so the next call sees only the screen started after it.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Compares class names because the started Intent carries only the component, not the class
	 * object.
	 */
	private static void assertOpens(Class<?> screen, Activity a) {
		assertEquals(screen.getName(), opened(a).getComponent().getClassName());
	}

	/**
	 * Idling after the click runs whatever the button's listener posted, such as starting the next
	 * screen.
	 */
	private static void clickDialog(int button) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Counts the entries in the reply's "data" array and throws if the reply is not JSON or has no
	 * such array.
	 */
	private static int count(String reply) throws Exception {
		return new JSONObject(reply).getJSONArray("data").length();
	}

	@Test
	public void homeShowsBannerAndNearbyLines() {
		MainItemActivity home = Robolectric.buildActivity(MainItemActivity.class).setup().get();
		ListView lines = (ListView) home.findViewById(R.id.main_menu_item_view);
		// The list adapter is set only once the lines have loaded, so waiting on it means the
		// nearby lines have arrived.
		waitFor(() -> lines.getAdapter() != null);
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_top);
		assertEquals(3, pager.getAdapter().getCount());
		// Page index 2 is the last of the three banner pages; its image is checked by bitmap
		// width, which shows a decoded image was set.
		View page = (View) pager.getAdapter().instantiateItem(pager, 2);
		assertEquals(320, ((BitmapDrawable) page.findViewById(R.id.item_top3).getBackground()).getBitmap().getWidth());
		assertEquals(15, lines.getAdapter().getCount());
		View row = lines.getAdapter().getView(0, null, lines);
		assertEquals("广州-上海", ((TextView) row.findViewById(R.id.line_Name)).getText().toString());
		// Clicking the first row must carry that line's start and end ids to the company list,
		// with an empty vehicle type as the default.
		lines.performItemClick(row, 0, 0);
		Intent companies = shadowOf(home).getNextStartedActivity();
		assertEquals(LinelstView2Activity.class.getName(), companies.getComponent().getClassName());
		assertEquals("440100", companies.getStringExtra("sLineId"));
		assertEquals("310100", companies.getStringExtra("eLineId"));
		assertEquals("", companies.getStringExtra("VehicleTypeId"));
	}

	@Test
	public void guestBottomBar() throws Exception {
		MainItemActivity home = Robolectric.buildActivity(MainItemActivity.class).setup().get();
		// A guest pressing the main menu button gets the item home screen again, not
		// MainMenuActivity as a logged-in user does.
		home.findViewById(R.id.tvMainMenu).performClick();
		assertOpens(MainItemActivity.class, home);
		home.findViewById(R.id.tvYunMenu).performClick();
		// With no session, the second tab is refused with a login prompt, and its positive button
		// must lead to Logon.
		assertEquals("您还没有登录!!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertOpens(Logon.class, home);
		home.findViewById(R.id.tvCodeMenu).performClick();
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertOpens(Logon.class, home);
		// Search is open to guests, and opening it also fetches the line and source lists, each
		// expected to hold 15 entries.
		home.findViewById(R.id.tvYunSearch).performClick();
		assertOpens(ListViewTestActivity.class, home);
		assertEquals(15, count(app().getLinesData()));
		assertEquals(15, count(app().getSourceData()));
		// Built without an Intent, the list screen falls back to its search tab.
		ListViewTestActivity list = Robolectric.buildActivity(ListViewTestActivity.class).setup().get();
		assertEquals("search", ((TabHost) list.findViewById(R.id.tabhost)).getCurrentTabTag());
		list.findViewById(R.id.tvExitMenu).performClick();
		assertEquals("您确定要退出程序?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void userBottomBar() throws Exception {
		// With a session, the same bottom bar buttons open the real screens instead of asking for
		// a login.
		loginAdmin();
		YunlstViewActivity yun = Robolectric.buildActivity(YunlstViewActivity.class).setup().get();
		yun.findViewById(R.id.tvMainMenu).performClick();
		assertOpens(MainMenuActivity.class, yun);
		yun.findViewById(R.id.tvYunMenu).performClick();
		assertOpens(YunlstViewActivity.class, yun);
		yun.findViewById(R.id.tvCodeMenu).performClick();
		assertOpens(LenglstViewActivity.class, yun);
		yun.findViewById(R.id.tvYunSearch).performClick();
		assertOpens(ListViewTestActivity.class, yun);
		assertEquals(15, count(app().getLinesData()));
		// Leaving for the search screen must also finish this screen, unlike the other buttons.
		assertTrue(yun.isFinishing());
	}

	@Test
	public void truckBottomBar() throws Exception {
		loginAdmin();
		// The truck screens share another bottom bar; opening the collection also stores the
		// server's truck data, whose status must be "1".
		DecisionlstViewActivity host = Robolectric.buildActivity(DecisionlstViewActivity.class).setup().get();
		host.findViewById(R.id.tvMainMenu).performClick();
		assertOpens(MainMenuActivity.class, host);
		host.findViewById(R.id.tvSingleCarMonitor).performClick();
		assertOpens(MapbarDemo.class, host);
		host.findViewById(R.id.tvTruckHistory).performClick();
		assertOpens(TruckHisLocus.class, host);
		host.findViewById(R.id.tvTrucksCllect).performClick();
		assertOpens(TruckCollections.class, host);
		assertEquals("1", new JSONObject(app().getTruckCollection()).getString("status"));
		host.findViewById(R.id.tvExitMenu).performClick();
		assertEquals("您确定要退出程序?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void mainMenuOpensEachEntry() throws Exception {
		loginAdmin();
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		GridView grid = (GridView) menu.findViewById(R.id.gridview);
		// Grid positions in order; positions 6 to 8 all open the list screen but each on a
		// different tab.
		Class<?>[] screens = { MapbarDemo.class, TruckHisLocus.class, TruckCollections.class, DecisionlstViewActivity.class,
				StatisticslstViewActivity.class, LenglstViewActivity.class, ListViewTestActivity.class, ListViewTestActivity.class,
				ListViewTestActivity.class, YunlstViewActivity.class };
		String[] tabs = { "lines", "source", "search" };
		for (int i = 0; i < screens.length; i++) {
			// A null view is enough because the grid's item listener needs only the position.
			grid.performItemClick(null, i, i);
			Intent intent = opened(menu);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// For i from 6 to 8 the expected tab is tabs[i - 6], so 6 gives "lines", 7 "source"
			// and 8 "search".
			if (i >= 6 && i <= 8) {
				// The list is built from the menu's own Intent so the tab choice carried in it is
				// what gets checked.
				ListViewTestActivity list = Robolectric.buildActivity(ListViewTestActivity.class, intent).setup().get();
				assertEquals(tabs[i - 6], ((TabHost) list.findViewById(R.id.tabhost)).getCurrentTabTag());
			}
		}
		assertEquals("1", new JSONObject(app().getTruckCollection()).getString("status"));
		assertEquals(15, count(app().getSourceData()));
	}

	@Test
	public void mainPanelTabsAndButtons() throws Exception {
		// No login here, so the panel is used as a guest.
		MainPanelActivity panel = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
		int[] menus = { R.id.menuIndex, R.id.menuE6yun, R.id.menuWebGis, R.id.menuMore };
		int[] contents = { R.id.contentIndex, R.id.contentE6yun, R.id.contentWebGis, R.id.contentMore };
		// After each click exactly the clicked menu must be orange with its content visible, and
		// the other three grey with their contents invisible rather than gone.
		for (int i = menus.length - 1; i >= 0; i--) {
			panel.findViewById(menus[i]).performClick();
			for (int j = 0; j < menus.length; j++) {
				assertEquals(Color.parseColor(i == j ? "#FF9900" : "#808080"),
						((ColorDrawable) panel.findViewById(menus[j]).getBackground()).getColor());
				assertEquals(i == j ? View.VISIBLE : View.INVISIBLE, panel.findViewById(contents[j]).getVisibility());
			}
		}
		panel.findViewById(R.id.menuE6yun).performClick();
		// The panel's second content button opens the list screen and loads the line and source
		// data on the way.
		panel.findViewById(R.id.btE6yun).performClick();
		assertOpens(ListViewTestActivity.class, panel);
		assertEquals(15, count(app().getLinesData()));
		assertEquals(15, count(app().getSourceData()));
		panel.findViewById(R.id.menuWebGis).performClick();
		panel.findViewById(R.id.btWebGis).performClick();
		// As a guest, the map content's button leads to the login screen.
		assertOpens(Logon.class, panel);
	}

	@Test
	public void onlyBackAsksToExit() {
		loginAdmin();
		for (Activity a : new Activity[] { Robolectric.buildActivity(MainMenuActivity.class).setup().get(),
				Robolectric.buildActivity(MainPanelActivity.class).setup().get(),
				Robolectric.buildActivity(MainItemActivity.class).setup().get() }) {
			// Counts the dialogs already shown, since the shadow keeps every dialog from earlier
			// screens in this loop.
			int shown = ShadowDialog.getShownDialogs().size();
			// A key other than back must not open any dialog.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertEquals(shown, ShadowDialog.getShownDialogs().size());
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
			assertEquals("您确定要退出程序?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
			// Dismissing with the negative button leaves the screen running and ready for the next
			// one in the loop.
			clickDialog(AlertDialog.BUTTON_NEGATIVE);
		}
	}

	@Test
	public void exitAsksThenClearsSessionAndClosesScreens() {
		loginAdmin();
		// A tab tag set beforehand shows that confirming the exit also resets it.
		app().setYunTabTag("lines");
		MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
		MainPanelActivity panel = Robolectric.buildActivity(MainPanelActivity.class).setup().get();
		new AppExit(panel).close();
		// Declining the exit must leave the session and every open screen as they were.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("db_admin", app().getDbFileName());
		assertFalse(menu.isFinishing());
		new AppExit(panel).close();
		// Confirming empties the user info, database name and tab tag, and finishes the menu too,
		// though AppExit was given only the panel.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("", app().getUserInfo());
		assertEquals("", app().getDbFileName());
		assertEquals("", app().getYunTabTag());
		assertTrue(menu.isFinishing());
		assertTrue(panel.isFinishing());
	}
}
