/*
 * Drives TruckHisLocus to produce an intent for showHisMap, then runs showHisMap with that intent
 * to check the replay controls, the end of its background thread and the picture it picks for each
 * heading. queryDay and queryCustom fill in the plate and the time window, let the main looper run
 * for 3 s, and return the started intent. That intent's "postStr" extra holds the JSON whose
 * "truckHisList" the tests step through with step(). The replay advances on its own thread, so the
 * tests mix Thread.sleep with idling the main looper (rest), or poll with waitFor until the shown
 * GPS time changes.
 */
package com.elvoRa;

import static com.elvoRa.MapJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.ItemizedOverlay;
import com.mapbar.android.maps.MapView;
import com.mapbar.android.maps.Overlay;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The track history and replay jobs, and the replay's heading-to-picture rule. */
public class ReplayJobsTest extends JobTest {
	/**
	 * Used as the typed plate, as the only registered name, and as the name expected on the result
	 * screens.
	 */
	static final String PLATE = "粤B12345";

	@Before
	public void session() {
		// Runs before each test, so every screen starts logged in as admin with PLATE as its only
		// registered vehicle.
		loginAdmin();
		app().setRegNameList(new String[] {PLATE});
	}

	static String at(long offsetMinutes) {
		// offsetMinutes is a long, so offsetMinutes * 60000 is long arithmetic and does not
		// overflow. For example, at(-1440) is this same moment one day earlier.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + offsetMinutes * 60000));
	}

	/**
	 * Picks the spinner's "1天" window for PLATE and returns the screen it opened. (Robolectric's
	 * setSelection(int) calls the listener itself as well; with (int, false) only the layout does.)
	 */
	static Intent queryDay(TruckHisLocus his) {
		((TextView) his.findViewById(R.id.truckCompleteTextView)).setText(PLATE);
		((Spinner) his.findViewById(R.id.TimeIntervalSelect)).setSelection(7, false);
		// Moving the looper 3 s forward runs the selection and any main-thread work it schedules
		// before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(his).getNextStartedActivity();
	}

	/** Runs a custom window through the screen and returns what it opened (null if nothing). */
	static Intent queryCustom(TruckHisLocus his, String start, String end) {
		((TextView) his.findViewById(R.id.startTime)).setText(start);
		((TextView) his.findViewById(R.id.endTime)).setText(end);
		his.findViewById(R.id.queryButton).performClick();
		// The same 3 s advance as in queryDay, so the query's result or toast is ready before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return shadowOf(his).getNextStartedActivity();
	}

	@Test
	public void historyQueriesPresetAndCustomWindows() throws Exception {
		TruckHisLocus his = Robolectric.buildActivity(TruckHisLocus.class).setup().get();
		Intent day = queryDay(his);
		assertEquals(showHisMap.class.getName(), day.getComponent().getClassName());
		assertEquals(PLATE, day.getStringExtra("regName"));
		// "postStr" must be valid JSON, and its status must read as "1".
		assertEquals("1", new JSONObject(day.getStringExtra("postStr")).getString("status"));

		((Spinner) his.findViewById(R.id.TimeIntervalSelect)).setSelection(10, false);
		// With setSelection(10, false) the listener fires only when layout runs, so idling the
		// looper is what delivers position 10 before zdysjLay's visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, his.findViewById(R.id.zdysjLay).getVisibility());
		((CheckBox) his.findViewById(R.id.CustomTimeCheckBox)).setChecked(true);
		// A window from 24 h ago until now covers PLATE's track, so a screen opens for it.
		Intent custom = queryCustom(his, at(-24 * 60), at(0));
		assertEquals(PLATE, custom.getStringExtra("regName"));
		// A window lying wholly in the future (24 h to 48 h ahead) has no track, so nothing starts
		// and a toast naming the plate appears instead.
		assertNull(queryCustom(his, at(24 * 60), at(48 * 60)));
		assertEquals("车辆：粤B12345无历史轨迹", ShadowToast.getTextOfLatestToast());
	}

	/** Picking a date or a time fills a start or end field the user cleared or shortened. */
	@Test
	public void pickedDateAndTimeFillShortenedFields() {
		TruckHisLocus his = Robolectric.buildActivity(TruckHisLocus.class).setup().get();
		((Spinner) his.findViewById(R.id.TimeIntervalSelect)).setSelection(10, false);
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) his.findViewById(R.id.CustomTimeCheckBox)).setChecked(true);
		// Each row is {field, date button, time button}, first for the start time and then for the
		// end time.
		int[][] fields = {{R.id.startTime, R.id.startDateButton, R.id.startTimeButton},
				{R.id.endTime, R.id.endDateButton, R.id.endTimeButton}};
		for (int[] f : fields) {
			TextView field = his.findViewById(f[0]);
			// The start field is emptied and the end field cut to "2024", so the date picker meets
			// both an empty field and a partial one.
			field.setText(f[0] == R.id.startTime ? "" : "2024");
			his.findViewById(f[1]).performClick();
			DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
			// DatePicker months count from zero, so (2024, 4, 1) must be written as 2024-05-01.
			date.updateDate(2024, 4, 1);
			date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("2024-05-01", field.getText().toString());
			// Now the start field holds a partial time and the end field is empty. The picked
			// 08:05 is written with seconds, as 08:05:00.
			field.setText(f[0] == R.id.startTime ? "12:3" : "");
			his.findViewById(f[2]).performClick();
			TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
			time.updateTime(8, 5);
			time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("08:05:00", field.getText().toString());
		}
	}

	@Test
	public void replayPlaysPausesStopsReplaysAndSpeedsUp() throws Exception {
		// The intent that the history query started is reused directly as the replay's launch
		// intent.
		Intent in = queryDay(Robolectric.buildActivity(TruckHisLocus.class).setup().get());
		showHisMap replay = Robolectric.buildActivity(showHisMap.class, in).setup().get();
		MapView map = replay.findViewById(R.id.showHisMap);
		TextView time = replay.findViewById(R.id.tvGPSTime);
		// Waits until the replay thread has shown its first GPS time, because the step index below
		// is found from that text.
		waitFor(() -> time.length() > 0);
		JSONArray steps = new JSONObject(in.getStringExtra("postStr")).getJSONArray("truckHisList");
		int j = step(steps, time.getText());
		assertEquals(PLATE, text(replay, R.id.tvRegName));
		assertTrue(text(replay, R.id.tvDirection).endsWith("向"));
		assertEquals(steps.getJSONObject(j).getString("EarthLon"), text(replay, R.id.tvLon));
		assertEquals(steps.getJSONObject(j).getString("EarthLat"), text(replay, R.id.tvLat));
		assertFalse(map.getOverlays().isEmpty());

		Button pause = replay.findViewById(R.id.pauseBnt);
		pause.performClick();
		// picture() reads the resource id the background was created from, so the check compares
		// against R.drawable ids.
		assertEquals(R.drawable.btn_continue, picture(pause.getBackground()));
		rest(200);
		String paused = time.getText().toString();
		// After 1.5 s of thread time and a looper idle, a paused replay must still show the same
		// time.
		rest(1500);
		assertEquals(paused, time.getText().toString());
		pause.performClick();
		assertEquals(R.drawable.btn_pause, picture(pause.getBackground()));
		waitFor(() -> !paused.equals(time.getText().toString()));
		// On resume the screen shows exactly the step after the one it paused on, so pausing kept
		// its place.
		assertEquals(step(steps, paused) + 1, step(steps, time.getText()));
		for (int id : new int[] {R.id.reshowHisMap, R.id.pauseBnt, R.id.quickBnt, R.id.stopBnt}) {
			assertTrue(replay.findViewById(id).getWidth() > 0);
		}

		// Stop must clear every overlay within 1.2 s.
		replay.findViewById(R.id.stopBnt).performClick();
		rest(1200);
		assertTrue(map.getOverlays().isEmpty());
		View reshow = replay.findViewById(R.id.reshowHisMap);
		// performClick returns true only when a click listener is attached, so reshow is clicked
		// again and again until it is wired and its overlays are back.
		waitFor(() -> reshow.performClick() && !map.getOverlays().isEmpty());

		Button quick = replay.findViewById(R.id.quickBnt);
		int[] speeds = {R.drawable.btn_quick1x, R.drawable.btn_quick2x, R.drawable.btn_quick3x};
		double[] interval = new double[2];
		// Each press moves the quick button through the 1x, 2x and 3x pictures. Step intervals are
		// timed only after the first two presses, that is at 1x and then at 2x.
		for (int k = 0; k < speeds.length; k++) {
			quick.performClick();
			assertEquals(speeds[k], picture(quick.getBackground()));
			if (k < interval.length) {
				interval[k] = interval(steps, time);
			}
		}
		// 2x sends a step every 500 ms against 1x's 1000 ms, and keeps doing so.
		double ratio = interval[1] / interval[0];
		// Bounds of 0.3 to 0.75 around the expected 0.5 leave room for thread scheduling jitter.
		assertTrue("2x/1x = " + ratio, ratio > 0.3 && ratio < 0.75);
		replay.findViewById(R.id.stopBnt).performClick();
	}

	/** Leaving the replay, running or paused, ends its thread and shows no later step. */
	@Test
	public void leavingReplayEndsItsThread() throws Exception {
		Intent in = queryDay(Robolectric.buildActivity(TruckHisLocus.class).setup().get());
		// showHisMap's "thread" field is read by reflection, so the test can watch that exact
		// thread end.
		Field field = showHisMap.class.getDeclaredField("thread");
		field.setAccessible(true);
		// The same leave sequence runs once with the replay running and once with it paused.
		for (boolean paused : new boolean[] {false, true}) {
			ActivityController<showHisMap> screen = Robolectric.buildActivity(showHisMap.class, in).setup();
			TextView time = screen.get().findViewById(R.id.tvGPSTime);
			waitFor(() -> time.length() > 0);
			if (paused) {
				screen.get().findViewById(R.id.pauseBnt).performClick();
			}
			// The thread is read before the screen is left, because leaving may replace or clear
			// the field.
			Thread thread = (Thread) field.get(screen.get());
			screen.pause().stop();
			// A running replay sends a step meanwhile; the screen is gone before it is shown.
			Thread.sleep(1500);
			// The snapshot is taken before destroy. After the thread ends and 1.2 s more pass, the
			// shown time must still equal it.
			String shown = time.getText().toString();
			screen.destroy();
			// join would wait on the monitor the replay holds while it runs, so poll instead.
			for (int k = 0; k < 100 && thread.isAlive(); k++) {
				// Up to 100 polls of 20 ms each, about 2 s, before the thread is judged still
				// alive.
				Thread.sleep(20);
			}
			assertFalse("paused " + paused, thread.isAlive());
			rest(1200);
			assertEquals(shown, time.getText().toString());
		}
	}

	/** The index of the step whose time is shown. */
	static int step(JSONArray steps, CharSequence time) throws Exception {
		// The search starts at index 1, so step 0's time is never matched. If no step matches,
		// getJSONObject throws JSONException once j runs past the end.
		int j = 1;
		while (!steps.getJSONObject(j).getString("gpsTime").equals(time.toString())) {
			j++;
		}
		return j;
	}

	/** Milliseconds per step over the next two steps, timed from the next change shown. */
	static double interval(JSONArray steps, TextView time) throws Exception {
		String before = time.getText().toString();
		// Timing starts at a step change, so a partly elapsed step is not counted.
		waitFor(() -> !before.equals(time.getText().toString()));
		long start = System.currentTimeMillis();
		int from = step(steps, time.getText());
		waitFor(() -> {
			try {
				// step() throws a checked exception, which the waitFor lambda cannot do, so it is
				// wrapped in an AssertionError.
				return step(steps, time.getText()) >= from + 2;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// Divides the elapsed time by the steps actually advanced, which can exceed 2 if the
		// display skipped a step. For example, 2000 ms over 2 steps gives 1000 ms per step.
		return (System.currentTimeMillis() - start) / (double) (step(steps, time.getText()) - from);
	}

	/** Lets the replay's thread run for a while, then shows what it sent. */
	static void rest(long millis) throws InterruptedException {
		Thread.sleep(millis);
		// Runs whatever reached the main looper during the sleep, so the views show the thread's
		// latest step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void locusWindowMarksVehicleAndReplaysTrack() {
		TruckLocusActivity locus = Robolectric.buildActivity(TruckLocusActivity.class,
				new Intent().putExtra("regName", PLATE)).setup().get();
		((Spinner) locus.findViewById(R.id.TimeIntervalSelect)).setSelection(6, false);
		MapView map = locus.findViewById(R.id.ShowMonitorMap);
		// peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
		// still take it.
		waitFor(() -> !map.getOverlays().isEmpty() && shadowOf(locus).peekNextStartedActivity() != null);
		// The first overlay's first item must carry the plate as its title.
		assertEquals(PLATE, ((DrawPoint) map.getOverlays().get(0)).getItem(0).getTitle());
		showHisMap replay = Robolectric.buildActivity(showHisMap.class,
				shadowOf(locus).getNextStartedActivity()).setup().get();
		waitFor(() -> PLATE.equals(text(replay, R.id.tvRegName)));
		replay.findViewById(R.id.stopBnt).performClick();
	}

	static int picture(Drawable d) {
		// The shadow records the resource the drawable was inflated from, and that is what is
		// compared with R.drawable ids.
		return shadowOf(d).getCreatedFromResId();
	}

	/** The picture a step's overlay draws at its point. */
	static int picture(Overlay step) throws Exception {
		// defaultMarker is private in ItemizedOverlay, so it is read by reflection.
		Field marker = ItemizedOverlay.class.getDeclaredField("defaultMarker");
		marker.setAccessible(true);
		return picture((Drawable) marker.get(step));
	}

	@Test
	public void headingPicksTruckPicture() throws Exception {
		int[] headings = {10, 45, 90, 135, 180, 225, 270, 315, 350, 360};
		int[] pictures = {R.drawable.truck0, R.drawable.truck1, R.drawable.truck2, R.drawable.truck3,
				R.drawable.truck4, R.drawable.truck5, R.drawable.truck6, R.drawable.truck7, R.drawable.truck0,
				R.drawable.truck7, R.drawable.truck6};
		// Step 0 starts, the last middle step has no heading (270 then), then the end step.
		int size = headings.length + 4;
		JSONArray steps = new JSONArray();
		List<GeoPoint> points = new ArrayList<GeoPoint>();
		for (int i = 0; i < size; i++) {
			// MapLon grows by 0.001 per step. gpsTime runs from 14 minutes ago up to 1 minute ago,
			// in order.
			JSONObject s = new JSONObject().put("MapLon", 113.9 + i / 1000.0).put("MapLat", 22.5)
					.put("gpsTime", at(i - size)).put("EarthLon", 113.9).put("EarthLat", 22.5);
			if (i >= 1 && i <= headings.length) {
				s.put("Driection", headings[i - 1]);
			}
			steps.put(s);
			// Micro-degrees: a latitude of 22.5 becomes 22500000, and the longitude is multiplied
			// by 1e6 and truncated.
			points.add(new GeoPoint(22500000, (int) ((113.9 + i / 1000.0) * 1e6)));
		}
		// The app's point list matches the steps one for one.
		app().setGpList(points);
		Intent in = new Intent().putExtra("regName", PLATE)
				.putExtra("postStr", new JSONObject().put("status", "1").put("truckHisList", steps).toString());
		showHisMap replay = Robolectric.buildActivity(showHisMap.class, in).setup().get();
		List<Overlay> overlays = ((MapView) replay.findViewById(R.id.showHisMap)).getOverlays();
		for (int i = 0; i < size - 1; i++) {
			replay.animateHistory(i);
			// For example, step 9 (heading 350) expects pictures[8], truck0, and step 10 (heading
			// 360) expects truck7. Step 11 has no heading and expects pictures[10], truck6.
			int expected = i == 0 ? R.drawable.s_start : i == size - 2 ? R.drawable.e_end : pictures[i - 1];
			// Each animated step adds its overlay last, so the newest overlay is the one checked.
			assertEquals("step " + i, expected, picture(overlays.get(overlays.size() - 1)));
		}
		replay.findViewById(R.id.stopBnt).performClick();
	}
}
