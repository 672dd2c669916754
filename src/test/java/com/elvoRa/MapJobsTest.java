/*
 * Tests the map, voice input, vehicle picking, truck list and truck detail screens against the
 * stub server. Before each test the GPS last known location is set to LAT and LON and an admin
 * session is stored, which also loads the vehicle list that the pickers offer. Results that
 * screens return are replayed with receiveResult, so a test builds the second screen from the
 * started Intent, works it, and hands its result Intent back to the first. Map state is checked
 * through the overlays the screens add and the map centre, compared in millionths of a degree.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mapbar.android.maps.GeoPoint;
import com.mapbar.android.maps.MapView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.HttpClientHander;

/** The map, voice, vehicle selection, vehicle list and detail jobs. */
public class MapJobsTest extends JobTest {
	/**
	 * The fixed device position, used both for the GPS fix and for the centre expected on the
	 * device map.
	 */
	static final double LAT = 22.6, LON = 113.9;

	@Before
	public void sessionAndPosition() {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		loginAdmin();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger put down and lifted on the point, as the map shows it. */
	static void tap(MapView map, GeoPoint p) {
		// Converting through the map's own projection puts the touch where the map draws the
		// point, whatever the current zoom and centre.
		Point px = map.getProjection().toPixels(p, null);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px.x, px.y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px.x, px.y, 0));
	}

	/**
	 * Compares E6 integers, so two points match only to the millionth of a degree.
	 */
	static void assertAt(GeoPoint expected, GeoPoint actual) {
		assertEquals(expected.getLatitudeE6(), actual.getLatitudeE6());
		assertEquals(expected.getLongitudeE6(), actual.getLongitudeE6());
	}

	@Test
	public void mapMarksPickedAndSelectedVehicles() {
		MapbarDemo demo = Robolectric.buildActivity(MapbarDemo.class).setup().get();
		MapView map = demo.findViewById(R.id.mapViewDemo);
		AutoCompleteTextView plate = demo.findViewById(R.id.vehicle_auto);
		plate.showDropDown();
		// Committing completion position 0 picks the first plate in the dropdown, which here is
		// the first of the four loaded vehicles.
		plate.onCommitCompletion(new CompletionInfo(0, 0, null));
		assertEquals("粤B12345", plate.getText().toString());
		waitFor(() -> map.getOverlays().size() == 1);
		DrawPoint marker = (DrawPoint) map.getOverlays().get(0);
		assertEquals("粤B12345", marker.getItem(0).getTitle());
		// Picking a vehicle adds one marker and moves the map centre onto it.
		assertAt(marker.getItem(0).getPoint(), map.getMapCenter());
		tap(map, marker.getItem(0).getPoint());
		// Only the first line of the toast is checked; the rest is the vehicle's other details.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("车牌：粤B12345\n"));

		demo.findViewById(R.id.moreButton).performClick();
		Intent more = shadowOf(demo).getNextStartedActivity();
		// A cancelled selection must leave the single marker from before in place.
		shadowOf(demo).receiveResult(more, Activity.RESULT_CANCELED, null);
		assertEquals(marker, map.getOverlays().get(0));
		MultiVehicleSelect select = Robolectric.buildActivity(MultiVehicleSelect.class, more).setup().get();
		select.findViewById(R.id.allBtn).performClick();
		select.findViewById(R.id.confirmBtn).performClick();
		shadowOf(demo).receiveResult(more, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		// Selecting all four vehicles gives four overlays, and the map centres on the last one
		// added.
		waitFor(() -> map.getOverlays().size() == 4);
		assertAt(((DrawPoint) map.getOverlays().get(3)).getItem(0).getPoint(), map.getMapCenter());
	}

	/** The vehicle list failed to load at login: picking from the empty lists selects nothing. */
	@Test
	public void unloadedVehicleListPicksNothing() {
		// Logging in while the servers are unreachable leaves the vehicle list empty.
		offline(JobTest::loginAdmin);
		MapbarDemo demo = Robolectric.buildActivity(MapbarDemo.class).setup().get();
		AutoCompleteTextView plate = demo.findViewById(R.id.vehicle_auto);
		plate.showDropDown();
		plate.onCommitCompletion(new CompletionInfo(0, 0, null));
		// With nothing to pick, committing the first completion selects nothing and asks for a
		// plate instead.
		assertEquals("车牌不可为空", ShadowToast.getTextOfLatestToast());

		demo.findViewById(R.id.moreButton).performClick();
		MultiVehicleSelect select = Robolectric.buildActivity(MultiVehicleSelect.class,
				shadowOf(demo).getNextStartedActivity()).setup().get();
		select.findViewById(R.id.allBtn).performClick();
		select.findViewById(R.id.cancelBtn).performClick();
		((EditText) select.findViewById(R.id.edittext_vehicle_search)).setText("3456");
		select.findViewById(R.id.confirmBtn).performClick();
		// Selecting all, then clearing, searching and confirming over an empty list returns an
		// empty id string rather than no extra.
		assertEquals("", shadowOf(select).getResultIntent().getStringExtra("ids"));
	}

	/**
	 * Says the phrase (among another) to the recognizer the screen starts; VoiceLstActivity is
	 * first left without a result, then the phrase is picked there.
	 */
	static void speak(Activity screen, String phrase) {
		screen.findViewById(R.id.voiceButton).performClick();
		Intent ask = shadowOf(screen).getNextStartedActivity();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, ask.getAction());
		// The recognizer's result holds two candidates; the phrase is second, so it sits at
		// position 1 in the pick list.
		shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(Arrays.asList("月B", phrase))));
		Intent pick = shadowOf(screen).getNextStartedActivity();
		VoiceLstActivity lst = Robolectric.buildActivity(VoiceLstActivity.class, pick).setup().get();
		// A cancelled pick is delivered first to check it changes nothing before the real pick is
		// returned.
		shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
		ListView list = lst.findViewById(R.id.voicelstView);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, shadowOf(lst).getResultIntent());
	}

	/** Installs a speech recognizer on the device. */
	static void addRecognizer() {
		// The package manager resolves the recognize-speech action only once this entry is added,
		// which switches the screen from offering a download to starting recognition.
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.google.android.voicesearch";
		recognizer.activityInfo.name = "RecognitionActivity";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(
				new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
	}

	@Test
	public void voiceFillsPlateOrOffersRecognizer() {
		MapbarDemo demo = Robolectric.buildActivity(MapbarDemo.class).setup().get();
		demo.findViewById(R.id.voiceButton).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Without a recognizer the voice button asks whether to download one.
		assertEquals("本机没有安装语音识别程序，是否下载安装？", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
		Intent install = shadowOf(demo).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install Intent must point at an existing, non-empty package file.
		assertTrue(new File(install.getData().getPath()).length() > 0);

		addRecognizer();
		speak(demo, "粤B23456");
		assertEquals("粤B23456", text(demo, R.id.vehicle_auto));
		// The history screen picks from this one-plate list, so the spoken plate must match it.
		app().setRegNameList(new String[] {"粤B34567"});
		TruckHisLocus his = Robolectric.buildActivity(TruckHisLocus.class).setup().get();
		speak(his, "粤B34567");
		assertEquals("粤B34567", text(his, R.id.truckCompleteTextView));
	}

	@Test
	public void multiSelectSearchesAndReturnsChecked() {
		MultiVehicleSelect select = Robolectric.buildActivity(MultiVehicleSelect.class).setup().get();
		ListView list = select.findViewById(R.id.listView);
		EditText search = select.findViewById(R.id.edittext_vehicle_search);
		// The admin session loads four vehicles.
		assertEquals(4, list.getCount());
		select.findViewById(R.id.allBtn).performClick();
		// All then cancel clears every check, so the later selection starts from nothing.
		select.findViewById(R.id.cancelBtn).performClick();
		search.setText("3456");
		// The search "3456" keeps two of the four plates, those containing it.
		assertEquals(2, list.getCount());
		// Selecting all while filtered checks only the two rows shown, so after the search is
		// cleared the other two stay unchecked.
		select.findViewById(R.id.allBtn).performClick();
		search.setText("");
		assertEquals(4, list.getCount());
		select.findViewById(R.id.confirmBtn).performClick();
		Intent back = shadowOf(select).getResultIntent();
		// Only those two checked vehicles come back, their ids and names each joined by commas in
		// list order.
		assertEquals("1002,1003", back.getStringExtra("ids"));
		assertEquals("粤B23456,粤B34567", back.getStringExtra("names"));
	}

	static String tab(Activity a, String tag) {
		TabHost host = a.findViewById(R.id.tabhost);
		// Reads the label the tab shows, which includes its vehicle count.
		return ((TextView) shadowOf(shadowOf(host).getSpecByTag(tag)).getIndicatorAsView()).getText().toString();
	}

	@Test
	public void truckTabsOpenMonitorAndHistory() {
		// Stores the location data the truck screen reads, fetched from the stub server for the
		// admin session.
		app().setTruckCollection(HttpClientHander.MethodPostResponse(new UrlBean().getUrlPrex_code()
				+ "/GetLocationDate", HttpClientHander.getParasMap("msg", "admin,db_admin")));
		// An empty tab tag lets the screen open on its default tab.
		app().setTabTag("");
		TruckCollections trucks = Robolectric.buildActivity(TruckCollections.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView run = trucks.findViewById(R.id.run_lstView);
		ListView stop = trucks.findViewById(R.id.stop_lstView);
		ListView warn = trucks.findViewById(R.id.warn_lstView);
		assertEquals("行驶(" + run.getCount() + ")", tab(trucks, "runningTrucks"));
		assertEquals("停止(" + stop.getCount() + ")", tab(trucks, "stopTrucks"));
		assertEquals("报警(1)", tab(trucks, "warnTrucks"));
		// The two vehicle tabs split three trucks between them, while one truck raises an alarm.
		assertEquals(3, run.getCount() + stop.getCount());
		View alarm = warn.getAdapter().getView(0, null, warn);
		assertEquals("粤B23456", ((TextView) alarm.findViewById(R.id.regName)).getText().toString());

		View row = run.getChildAt(0);
		String plate = ((TextView) row.findViewById(R.id.regName)).getText().toString();
		// In the list rows the back button is hidden; it shows only on the detail screen.
		assertEquals(View.GONE, row.findViewById(R.id.go_back).getVisibility());
		row.findViewById(R.id.button1).performClick();
		ShowMonitorMap monitor = Robolectric.buildActivity(ShowMonitorMap.class,
				shadowOf(trucks).getNextStartedActivity()).setup().get();
		MapView map = monitor.findViewById(R.id.ShowMonitorMap);
		// The monitor map draws its marker after loading, so the test waits for the first overlay.
		waitFor(() -> !map.getOverlays().isEmpty());
		assertEquals(plate, ((DrawPoint) map.getOverlays().get(0)).getItem(0).getTitle());

		row.findViewById(R.id.button2).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		// The history button offers a nine-entry menu; entry 6 starts a replay after a delay,
		// which the three seconds of idling cover.
		assertEquals(9, menu.getListView().getCount());
		shadowOf(menu).clickOnItem(6);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent replay = shadowOf(trucks).getNextStartedActivity();
		assertEquals(showHisMap.class.getName(), replay.getComponent().getClassName());
		// The replay screen receives the plate of the row that was pressed.
		assertEquals(plate, replay.getStringExtra("regName"));
	}

	@Test
	public void truckDetailShowsExtrasAndGoesBack() {
		// Every field the detail screen shows comes from Intent extras, so no server reply is
		// needed.
		Intent in = new Intent().putExtra("regName", "粤B12345").putExtra("driverName", "张伟")
				.putExtra("Speed", "58");
		TrucksDesc desc = Robolectric.buildActivity(TrucksDesc.class, in).setup().get();
		assertEquals("粤B12345", text(desc, R.id.regName));
		assertEquals("张伟", text(desc, R.id.driverName));
		assertEquals("58", text(desc, R.id.Speed));
		View back = desc.findViewById(R.id.go_back);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertEquals(TruckCollections.class.getName(),
				shadowOf(desc).getNextStartedActivity().getComponent().getClassName());
		// Going back opens the truck list and finishes the detail screen.
		assertTrue(desc.isFinishing());
	}

	@Test
	public void mapsWithGpsOffStopListeningWhenLeft() {
		LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		// With GPS turned off, each map screen still registers one location listener, two in all.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ActivityController<MapBarActivity> bar = Robolectric.buildActivity(MapBarActivity.class).setup();
		ActivityController<MapbarDemo> demo = Robolectric.buildActivity(MapbarDemo.class).setup();
		assertEquals(2, shadowOf(lm).getLocationUpdateListeners().size());
		bar.pause().stop().destroy();
		demo.pause().stop().destroy();
		// Taking both screens through pause, stop and destroy must remove both listeners.
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void deviceMapCentresOnDevice() {
		MapBarActivity bar = Robolectric.buildActivity(MapBarActivity.class).setup().get();
		MapView map = bar.findViewById(R.id.mapViewDemo);
		// LAT and LON times a million give 22600000 and 113900000, the E6 point the device map
		// must centre on.
		GeoPoint here = new GeoPoint((int) (LAT * 1e6), (int) (LON * 1e6));
		assertAt(here, map.getMapCenter());
		// The bottom bar is filled in code, so having any child shows it was built.
		assertTrue(((LinearLayout) bar.findViewById(R.id.bottom)).getChildCount() > 0);
	}
}
