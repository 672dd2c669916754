/*
 * Tests the freight menu, its three-tab screen, the capacity and cargo search and a line's
 * companies in Robolectric. The static helpers open screens, build string extras, advance the main
 * looper past the screens' 2-second delayed loads and read or click list rows through the adapter;
 * ApplyJobsTest uses them as well. Navigation is checked by taking each started intent and opening
 * the next screen with it. Picked cities come from ExpandableActivity's result, handed back by
 * hand.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The freight menu, its three tabs, the search and the companies on a line. */
public class FreightJobsTest extends JobTest {

	/**
	 * setup() runs the screen through resume, so its views and first requests exist before the
	 * test looks.
	 */
	static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static Intent extras(String... kv) {
		Intent i = new Intent();
		// Arguments go in key, value pairs; an odd count makes the last key read past the array.
		for (int k = 0; k < kv.length; k += 2) {
			i.putExtra(kv[k], kv[k + 1]);
		}
		return i;
	}

	/** Runs the screens' 2-second delayed loads. */
	static void later() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	static View row(ListView lv, int i) {
		// Builds the row through the adapter with no recycled view, so any position can be read,
		// laid out or not.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	static void click(ListView lv, int i) {
		// Uses the position as the row id as well, which the screens take as given.
		lv.performItemClick(row(lv, i), i, i);
	}

	/** Taps the footer's "load more" and waits for the page. */
	static void more(ListView lv) {
		// The footer is the adapter's last position, so its load-more button is taken from that
		// row.
		row(lv, lv.getCount() - 1).findViewById(R.id.loadMoreButton).performClick();
		later();
	}

	/** Drags a finger up the list, as a user scrolls it. */
	static void scroll(ListView lv) {
		long t = SystemClock.uptimeMillis();
		// Down at y 300, move to y 100 and up within 100 ms: a 200-pixel upward drag that the list
		// reads as a scroll.
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 100, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
	}

	static Intent next(Activity a, Class<?> screen) {
		// Unlike AnalysisJobsTest.next this returns the intent unopened, so callers can read
		// extras or open it themselves.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** YunlstViewActivity's row 1 (lines), 2 (source) or 3 (search), as the user taps it. */
	static ListViewTestActivity yun(int item) {
		YunlstViewActivity y = open(YunlstViewActivity.class, null);
		// item is 1-based while list positions start at 0, so row 1 is position 0.
		click((ListView) y.findViewById(R.id.ListView), item - 1);
		later();
		// The row starts its screen only after the delayed work, hence later() before taking the
		// intent.
		return open(ListViewTestActivity.class, next(y, ListViewTestActivity.class));
	}

	/** Taps a city field, picks the city in ExpandableActivity and hands its result back. */
	static void pickCity(Activity a, int field, String name) {
		a.findViewById(field).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		ExpandableActivity e = open(ExpandableActivity.class, pick);
		ExpandableListAdapter cities = e.getExpandableListAdapter();
		for (int g = 0; g < cities.getGroupCount(); g++) {
			for (int c = 0; c < cities.getChildrenCount(g); c++) {
				// Each child of the city list is a map; a child whose city_name matches is
				// clicked, which sets the picker's result.
				if (name.equals(((Map<?, ?>) cities.getChild(g, c)).get("city_name"))) {
					e.onChildClick(e.getExpandableListView(), null, g, c, 0);
				}
			}
		}
		ShadowActivity picker = shadowOf(e);
		// The picker's own result code and intent are handed back as if it had finished.
		shadowOf(a).receiveResult(pick, picker.getResultCode(), picker.getResultIntent());
	}

	@Test
	public void yunMenuRowsOpenTheirScreens() {
		loginAdmin();
		YunlstViewActivity y = open(YunlstViewActivity.class, null);
		ListView lv = (ListView) y.findViewById(R.id.ListView);
		// Seven rows: rows 3 to 6 open the four application lists, row 0 the tab screen.
		assertEquals(7, lv.getCount());
		assertEquals("推荐运力", text(lv, 0, R.id.ItemText));
		Class<?>[] screens = { ApplyLinesActivity.class, ApplyCargo.class, ReceiveLinesActivity.class, ReceiveCargo.class };
		for (int i = 0; i < 4; i++) {
			click(lv, 3 + i);
			next(y, screens[i]);
		}
		click(lv, 0);
		later();
		next(y, ListViewTestActivity.class);
		// Row 0 opens the tab screen on the lines tab, stored in the app.
		assertEquals("lines", app().getYunTabTag());
	}

	@Test
	public void linesTabLoadsToTheEndAndOpensALine() {
		loginAdmin();
		ListViewTestActivity a = yun(1);
		ListView lv = (ListView) a.findViewById(R.id.lines_lstView);
		// The first page holds 15 lines and the footer; after one more page the count is 20 and
		// the footer stays in the count.
		assertEquals(16, lv.getCount()); // 15 lines and "load more"
		more(lv);
		assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
		assertEquals(20, lv.getCount());
		assertEquals("广州-上海", text(lv, 0, R.id.line_Name));
		click(lv, 0);
		// The line's city codes are passed on as start and end ids for its companies.
		Bundle b = next(a, LinelstView2Activity.class).getExtras();
		assertEquals("440100", b.getString("sLineId"));
		assertEquals("310100", b.getString("eLineId"));
	}

	@Test
	public void sourceTabOpensTheCargoOfALine() {
		loginAdmin();
		ListViewTestActivity a = yun(2);
		assertEquals("source", ((TabHost) a.findViewById(R.id.tabhost)).getCurrentTabTag());
		ListView lv = (ListView) a.findViewById(R.id.source_lstView);
		assertEquals("广州-上海", text(lv, 0, R.id.line_Name));
		click(lv, 0);
		Bundle b = next(a, Cargo2Activity.class).getExtras();
		assertEquals("440100", b.getString("sLineId"));
		assertEquals("310100", b.getString("eLineId"));
	}

	@Test
	public void sourceTabScrollsWhenTheLinesFailedToLoad() {
		loginAdmin();
		yun(2);
		// Replaces the cached lines with the failure reply so the tab screen is rebuilt as if the
		// lines had not loaded.
		app().setLinesData("{\"status\":\"2\"}"); // the lines request's reply with the network down
		ListViewTestActivity a = open(ListViewTestActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.source_lstView);
		scroll(lv);
		// A first visible position above 0 shows the drag moved the list despite the failed load.
		assertTrue(lv.getFirstVisiblePosition() > 0);
	}

	@Test
	public void capacitySearchOpensTheCompaniesOfAFoundLine() {
		loginAdmin();
		ListViewTestActivity a = yun(3);
		pickCity(a, R.id.vehicle_city_start, "广州市");
		pickCity(a, R.id.vehicle_city_end, "上海市");
		((AutoCompleteTextView) a.findViewById(R.id.vehicle_auto)).setText("厢式运输半挂车");
		a.findViewById(R.id.searchBtn).performClick();
		SearchResult s = open(SearchResult.class, next(a, SearchResult.class));
		later();
		ListView lv = (ListView) s.findViewById(R.id.searchResult);
		// One line matches both cities and the type, and its row opens that line's companies.
		assertEquals(1, lv.getCount());
		assertEquals("广州-上海", text(lv, 0, R.id.line_Name));
		click(lv, 0);
		Bundle b = next(s, LinelstView2Activity.class).getExtras();
		assertEquals("440100", b.getString("sLineId"));
		assertEquals("6", b.getString("VehicleTypeId"));
	}

	@Test
	public void cargoSearchOpensTheCargoOfAFoundLine() {
		loginAdmin();
		ListViewTestActivity a = yun(3);
		((Spinner) a.findViewById(R.id.spinnerSearchType)).setSelection(1);
		pickCity(a, R.id.cargo_city_start, "上海市");
		((TextView) a.findViewById(R.id.cargo_key)).setText("机械");
		a.findViewById(R.id.searchBtn).performClick();
		SearchResult s = open(SearchResult.class, next(a, SearchResult.class));
		later();
		ListView lv = (ListView) s.findViewById(R.id.searchResult);
		// Two lines carry cargo matching the key word from the start city; the first is opened.
		assertEquals(2, lv.getCount());
		assertEquals("上海-北京", text(lv, 0, R.id.line_Name));
		click(lv, 0);
		Bundle b = next(s, Cargo2Activity.class).getExtras();
		assertEquals("310100", b.getString("sLineId"));
		assertEquals("110100", b.getString("eLineId"));
	}

	@Test
	public void lineShowsItsCompaniesAndOpensOne() {
		loginAdmin();
		LinelstView2Activity a = open(LinelstView2Activity.class, extras("sLineId", "440100", "eLineId", "310100", "VehicleTypeId", ""));
		later();
		ListView lv = (ListView) a.findViewById(R.id.line_View2);
		// Four companies serve the line; the first is tapped and opened.
		assertEquals(4, lv.getCount());
		assertEquals("广州顺达物流有限公司", text(lv, 0, R.id.corp_name));
		click(lv, 0);
		Bundle b = next(a, LinelstView3Activity.class).getExtras();
		// The company's id, line start and contact reach LinelstView3Activity as its extras.
		assertEquals("c01", b.getString("corpId"));
		assertEquals("440100", b.getString("startId"));
		assertEquals("13800000001", b.getString("conTel"));
		assertEquals("陈国平", b.getString("conTelName"));
	}
}
