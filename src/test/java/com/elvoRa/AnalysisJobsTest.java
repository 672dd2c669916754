package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The decision analysis menu, its three bar charts and the speed pie. */
public class AnalysisJobsTest extends JobTest {

	private static <T extends Activity> T open(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The screen a started, opened with the extras it was given. */
	private static <T extends Activity> T next(Activity a, Class<T> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return open(c, i);
	}

	/** Picks a day, daysFromToday, with the date dialog behind the button. */
	private static void pickDate(Activity a, int button, int daysFromToday) {
		a.findViewById(button).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().plusDays(daysFromToday);
		d.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Chooses a plate from the box's list. */
	private static void pickPlate(Activity a, String plate) {
		AutoCompleteTextView box = (AutoCompleteTextView) a.findViewById(R.id.vehicle_auto);
		box.setText(plate);
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
	}

	/** The chart screen after its 2 s delay: one chart view in its frame. */
	private static void assertCharted(Activity chart) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(1, ((LinearLayout) chart.findViewById(R.id.chart)).getChildCount());
	}

	@Test
	public void menuRowsOpenTheFourAnalyses() {
		DecisionlstViewActivity a = open(DecisionlstViewActivity.class, null);
		ListView lv = (ListView) a.findViewById(R.id.decisionListView);
		Class<?>[] screens = {MultiVehicleAnalyse.class, SingleVehicleAnalyse.class, AccVehicleAnalyse.class,
				CarSpeedAnalysisActivity.class};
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
		for (int i = 0; i < 2; i++) {
			lv.getChildAt(i).findViewById(R.id.vehicle_ckb).performClick();
		}
		s.findViewById(R.id.confirmBtn).performClick();
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals("粤B12345,粤B23456", ((TextView) a.findViewById(R.id.vehicle_name)).getText().toString());
		a.findViewById(R.id.searchBtn).performClick();
		assertCharted(next(a, MultiVehicleChart.class));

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
		pickDate(a, R.id.startDateBtn, -11);
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals("时间范围为1~10天！", ShadowToast.getTextOfLatestToast());
		pickDate(a, R.id.startDateBtn, 1);
		a.findViewById(R.id.searchBtn).performClick();
		assertEquals("开始时间必须小于结束时间！", ShadowToast.getTextOfLatestToast());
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
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		SpeedAnalysisPieChartActivity pie = next(a, SpeedAnalysisPieChartActivity.class);
		assertEquals("车辆粤B12345运行速度分析", ((TextView) pie.findViewById(R.id.pieTitle)).getText().toString());
		assertEquals(1, ((LinearLayout) pie.findViewById(R.id.pieChartLay)).getChildCount());
	}
}
