/*
 * Drives the decision analysis screens in Robolectric, with no device, and checks each one by what
 * it starts, toasts or draws. Screens are built with an intent, and their started activities are
 * pulled from the shadow queue and opened in turn. Results from child screens are handed back by
 * hand with receiveResult. Delayed chart loads only run when a test advances the main looper.
 * Tests that query need loginAdmin first.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The decision analysis menu, its three bar charts and the speed pie. */
public class AnalysisJobsTest extends JobTest {

	/**
	 * setup() runs the lifecycle through resume, so the layout exists before any findViewById.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen a started, opened with the extras it was given. */
	private static <T extends Activity> T next(Activity a, Class<T> c) {
		// getNextStartedActivity takes the intent off the queue, so a second call sees the next
		// start, and a null here means the tap started nothing.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/** Picks a day, daysFromToday, with the date dialog behind the button. */
	private static void pickDate(Activity a, int button, int daysFromToday) {
		a.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().plusDays(daysFromToday);
		// DatePickerDialog months are zero-based, so a LocalDate in March (3) is set as 2.
		d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the work the dialog's listener posted, so the screen holds the new date
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses a plate from the box's list. */
	private static void pickPlate(Activity a, String plate) {
		AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.vehicle_auto);
		box.setText(plate);
		// The listener gets null views and position 0, so the screen acts as if the first entry of
		// its list was chosen for the typed plate.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	/** Says words to the screen's voice button; returns the screen's request for the list to choose from. */
	private static Intent speak(Activity a, String said) {
		// Registering a resolver for the speech intent lets the package manager report a
		// recognizer, so the voice button goes on to start one.
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
				new ResolveInfo());
		a.findViewById(R.id.voiceButton).performClick();
		Intent asked = shadowOf(a).getNextStartedActivity();
		// The fake recognizer answers with a single phrase in EXTRA_RESULTS, as a real one would
		// after listening.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
				RecognizerIntent.EXTRA_RESULTS, new ArrayList<String>(List.of(said))));
		// The screen's answer to the phrase is its second start, after the recognizer request
		// already taken above.
		return shadowOf(a).getNextStartedActivity();
	}

	/** The vehicle id in the request the search hands to its chart screen. */
	private static String searchedId(Activity a) {
		a.findViewById(R.id.searchBtn).performClick();
		// msg is comma-separated, and field 2 is the vehicle id; the second plate in the data
		// gives "1002".
		return shadowOf(a).getNextStartedActivity().getStringExtra("msg").split(",")[2];
	}

	/** The chart screen after its 2 s delay: one chart view in its frame. */
	private static void assertCharted(Activity chart) {
		// The chart is drawn only after a 2 s delay, so looper time must move on before the frame
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ((LinearLayout) chart.findViewById(R.id.chart)).getChildCount());
	}

	@Test
	public void menuRowsOpenTheFourAnalyses() {
		DecisionlstViewActivity a = open(DecisionlstViewActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.decisionListView);
		Class<?>[] screens = {MultiVehicleAnalyse.class, SingleVehicleAnalyse.class, AccVehicleAnalyse.class,
				CarSpeedAnalysisActivity.class};
		// Rows 0 to 3 map, in order, to the four screens in the array.
		for (int i = 0; i < 4; i++) {
			lv.performItemClick(lv.getChildAt(i), i, i);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void multiVehicleChartsChosenVehiclesOrSaysNoData() {
		loginAdmin();
		MultiVehicleAnalyse a = open(MultiVehicleAnalyse.class, null);
		a.findViewById(R.id.vehicle_name).performClick();
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		MultiVehicleSelect s = open(MultiVehicleSelect.class, asked);
		ListView lv = (ListView) s.findViewById(R.id.listView);
		// Ticks the first two vehicles; their plates come back joined by a comma.
		for (int i = 0; i < 2; i++) {
			lv.getChildAt(i).findViewById(R.id.vehicle_ckb).performClick();
		}
		s.findViewById(R.id.confirmBtn).performClick();
		// The selection screen's result intent is passed back by hand, as the system would do on
		// finish.
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals("粤B12345,粤B23456", ((TextView) a.findViewById(R.id.vehicle_name)).getText().toString());
		a.findViewById(R.id.searchBtn).performClick();
		assertCharted(next(a, MultiVehicleChart.class));

		// A range two to three days in the future has no data, so the chart toasts and closes
		// itself.
		pickDate(a, R.id.startDateBtn, 2);
		pickDate(a, R.id.endDateBtn, 3);
		a.findViewById(R.id.searchBtn).performClick();
		MultiVehicleChart empty = next(a, MultiVehicleChart.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
		assertTrue(empty.isFinishing());
	}

	@Test
	public void singleVehicleChartsUpToTenDays() {
		loginAdmin();
		SingleVehicleAnalyse a = open(SingleVehicleAnalyse.class, null);
		pickPlate(a, "粤B12345");
		// A start 11 days back exceeds the 10-day limit, so the range toast comes first.
		pickDate(a, R.id.startDateBtn, -11);
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals("时间范围为1~10天！", ShadowToast.getTextOfLatestToast());
		// A start of tomorrow falls after the end date, which is left unchanged.
		pickDate(a, R.id.startDateBtn, 1);
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals("开始时间必须小于结束时间！", ShadowToast.getTextOfLatestToast());
		// Ten days back is the widest range still accepted.
		pickDate(a, R.id.startDateBtn, -10);
		a.findViewById(R.id.searchBtn).performClick();
		assertCharted(next(a, SingleVehicleChart.class));
	}

	@Test
	public void accChartsHoursPerDay() {
		loginAdmin();
		AccVehicleAnalyse a = open(AccVehicleAnalyse.class, null);
		pickPlate(a, "粤B12345");
		a.findViewById(R.id.searchBtn).performClick();
		assertCharted(next(a, AccVehicleChart.class));
	}

	@Test
	public void speedPieShowsTitle() {
		loginAdmin();
		CarSpeedAnalysisActivity a = open(CarSpeedAnalysisActivity.class, null);
		((TextView) a.findViewById(R.id.tvSpeedAnalysisCmp)).setText("粤B12345");
		a.findViewById(R.id.queryButton).performClick();
		// peekNextStartedActivity leaves the intent queued, so next can still take it once the
		// query has answered.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		SpeedAnalysisPieChartActivity pie = next(a, SpeedAnalysisPieChartActivity.class);
		assertEquals("车辆粤B12345运行速度分析", ((TextView) pie.findViewById(R.id.pieTitle)).getText().toString());
		assertEquals(1, ((LinearLayout) pie.findViewById(R.id.pieChartLay)).getChildCount());
	}

	@Test
	public void searchesTakeThePlateInTheBox() {
		loginAdmin();
		CarSpeedAnalysisActivity c = open(CarSpeedAnalysisActivity.class, null);
		((TextView) c.findViewById(R.id.tvSpeedAnalysisCmp)).setText("粤B1234");
		c.findViewById(R.id.queryButton).performClick();
		assertEquals("车牌不可为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		SingleVehicleAnalyse s = open(SingleVehicleAnalyse.class, null);
		pickPlate(s, "粤B12345");
		Intent lst = speak(s, "粤B23456");
		VoiceLstActivity v = open(VoiceLstActivity.class, lst);
		ListView lv = (ListView) v.findViewById(R.id.voicelstView);
		// Row 0 of the voice list is the match for the spoken plate, so the search carries that
		// truck's id.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		shadowOf(s).receiveResult(lst, Activity.RESULT_OK, shadowOf(v).getResultIntent());
		assertEquals("1002", searchedId(s));

		AccVehicleAnalyse a = open(AccVehicleAnalyse.class, null);
		pickPlate(a, "粤B12345");
		TextView box = (TextView) a.findViewById(R.id.vehicle_auto);
		// Retyping the box to another listed plate after a pick changes the searched id, so the
		// search reads the box, not the first pick.
		box.setText("粤B23456");
		assertEquals("1002", searchedId(a));
		// A partial plate matches no truck, so searching starts nothing.
		box.setText("粤B2345");
		a.findViewById(R.id.searchBtn).performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// Backing out of the voice list leaves the box as it was.
		shadowOf(a).receiveResult(speak(a, "粤B34567"), Activity.RESULT_CANCELED, null);
		assertEquals("粤B2345", box.getText().toString());
	}

	@Test
	public void emptyOrFailedTruckListOffersABlankPlateThatSearchesNothing() {
		loginAdmin();
		// An empty data array and the network failure reply must both leave only a blank plate to
		// choose.
		for (String trucks : new String[] {"{\"result\":\"1\",\"data\":[]}", "{\"status\":\"2\"}"}) {
			app().setAllTrucksObjRegName(trucks);
			for (Activity a : new Activity[] {open(SingleVehicleAnalyse.class, null), open(AccVehicleAnalyse.class, null)}) {
				pickPlate(a, "");
				a.findViewById(R.id.searchBtn).performClick();
				assertNull(shadowOf(a).getNextStartedActivity());
				assertEquals("车牌不可为空", ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
