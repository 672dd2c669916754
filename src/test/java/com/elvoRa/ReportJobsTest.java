/*
 * Checks the statistics menu and its report searches. Each search gets its vehicles from
 * MultiVehicleSelect or a typed plate, plus its times, and then its query button is clicked.
 * next() builds the started result screen from the recorded intent and idles the main looper 2 s
 * so the result's delayed load runs. cell() reads result rows by asking the adapter for a fresh
 * view each time. An end time of PAST gives an empty result, and then the result screen starts its
 * search screen again. Leaving a result screen before its 2 s delay must leave its list unloaded.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.TimeBean;

/** The statistics menu, the mileage reports and the temperature reports. */
public class ReportJobsTest extends JobTest {
	/**
	 * This end time is early enough that the queries return nothing, which sends each result
	 * screen back to its search.
	 */
	static final String PAST = "2024-01-01 00:00:00";

	@Test
	public void statisticsRowsOpenTheFiveSearches() {
		StatisticslstViewActivity a = Robolectric.buildActivity(StatisticslstViewActivity.class).setup().get();
		ListView lv = a.findViewById(R.id.statisticsListView);
		Class<?>[] opens = {MileageSummary_search.class, MileageDetail_search.class, MileageDaily_search.class,
				TemperatureDetailActivity.class, OverTemperature_search.class};
		for (int i = 0; i < opens.length; i++) {
			// Clicks row i with the adapter's own view for it; row i must start opens[i].
			lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
			assertEquals(opens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void mileageSummaryListsEachVehicleOrGoesBack() {
		loginAdmin();
		MileageSummary_search s = queryAll(MileageSummary_search.class);
		ListView lv = next(s, MileageSummary_result.class).findViewById(R.id.mileageSummaryView);
		// Four rows, one for each vehicle that "all" picked.
		assertEquals(4, lv.getCount());
		assertEquals("粤B12345", cell(lv, 0, R.id.tv_cpmc));
		assertEquals("1001", cell(lv, 0, R.id.tv_cpid));
		assertTrue(Double.parseDouble(cell(lv, 0, R.id.tv_xslc)) > 0);

		((EditText) s.findViewById(R.id.endTime)).setText(PAST);
		s.findViewById(R.id.queryButton).performClick();
		// The result screen built for the empty query must start MileageSummary_search again and
		// show the "no summary data" toast.
		assertEquals(MileageSummary_search.class, nextIntent(next(s, MileageSummary_result.class)));
		assertEquals("未获取到相关汇总数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void mileageDetailPagesByFiveOrGoesBack() {
		loginAdmin();
		MileageDetail_search s = Robolectric.buildActivity(MileageDetail_search.class).setup().get();
		pickAll(s);
		((EditText) s.findViewById(R.id.startTime)).setText(TimeBean.getCurrentTime(System.currentTimeMillis() - 24 * 3600000L));
		s.findViewById(R.id.queryButton).performClick();
		MileageDetail_result r = next(s, MileageDetail_result.class);
		ListView lv = r.findViewById(R.id.mileageDetailView);
		// The first page is 5 rows plus a footer row that holds the load-more button.
		assertEquals(5 + 1, lv.getCount());
		int pages = 1;
		// The footer is removed once all data is loaded, which ends the loop. 20 pages is only a
		// cap so a broken pager cannot loop forever.
		while (lv.getFooterViewsCount() > 0 && pages < 20) {
			// The last position is the footer, so its view holds loadMoreButton.
			lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.loadMoreButton).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			pages++;
		}
		// After n pages the count lies above (n-1)*5 and at most n*5. For example, 3 pages give 11
		// to 15 rows.
		assertTrue(pages > 2 && lv.getCount() > (pages - 1) * 5 && lv.getCount() <= pages * 5);
		assertEquals("数据加载完毕", ShadowToast.getTextOfLatestToast());
		assertTrue(cell(lv, 0, R.id.tv_qsdd).length() > 0);

		((EditText) s.findViewById(R.id.endTime)).setText(PAST);
		s.findViewById(R.id.queryButton).performClick();
		assertEquals(MileageDetail_search.class, nextIntent(next(s, MileageDetail_result.class)));
	}

	@Test
	public void mileageDailyListsEachDayOrGoesBack() throws Exception {
		loginAdmin();
		MileageDaily_search s = Robolectric.buildActivity(MileageDaily_search.class).setup().get();
		((TextView) s.findViewById(R.id.truckCompleteTextView)).setText("粤B12345");
		s.findViewById(R.id.queryButton).performClick();
		ListView lv = next(s, MileageDaily_result.class).findViewById(R.id.mileageDailyView);
		// Six daily rows, starting with the date 5 days before today, up to the last row with the
		// plate.
		assertEquals(6, lv.getCount());
		assertEquals(TimeBean.getFormerDate(TimeBean.getCurrentTime(), 5), cell(lv, 0, R.id.tv_GPSsj));
		assertEquals("粤B12345", cell(lv, 5, R.id.tv_cpmc));

		((EditText) s.findViewById(R.id.endTime)).setText(PAST);
		s.findViewById(R.id.queryButton).performClick();
		assertEquals(MileageDaily_search.class, nextIntent(next(s, MileageDaily_result.class)));
		// the queries' threads end
		waitFor(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
				.noneMatch(f -> f.getClassName().startsWith(MileageDaily_search.class.getName() + "$")));
	}

	@Test
	public void mileageDailyTakesThePlateSpokenAfterLeavingTheListOnce() {
		loginAdmin();
		MileageDaily_search s = Robolectric.buildActivity(MileageDaily_search.class).setup().get();
		MapJobsTest.addRecognizer();
		// The MapJobsTest helpers register a speech recognizer and deliver the spoken plate, which
		// must end up in the vehicle field.
		MapJobsTest.speak(s, "粤B23456");
		assertEquals("粤B23456", ((TextView) s.findViewById(R.id.truckCompleteTextView)).getText().toString());
	}

	@Test
	public void clearedTimeFieldsTakeThePickedDateOrTime() {
		loginAdmin();
		// Each row is {field, date button, time button}, first for the start time and then for the
		// end time.
		int[][] fields = {{R.id.startTime, R.id.startDateButton, R.id.startTimeButton},
				{R.id.endTime, R.id.endDateButton, R.id.endTimeButton}};
		for (Class<? extends Activity> c : Arrays.asList(MileageDetail_search.class, MileageDaily_search.class,
				OverTemperature_search.class)) {
			Activity s = Robolectric.buildActivity(c).setup().get();
			for (int[] f : fields) {
				EditText field = s.findViewById(f[0]);
				field.setText("");
				s.findViewById(f[1]).performClick();
				DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
				// Month 0 is January, so the field must read 2024-01-05.
				d.updateDate(2024, 0, 5);
				d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(c.getSimpleName(), "2024-01-05", field.getText().toString());
				// The field is emptied again before the time pick, so the time is written into an
				// empty field.
				field.setText("");
				s.findViewById(f[2]).performClick();
				TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
				t.updateTime(7, 5);
				t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(c.getSimpleName(), "07:05:00", field.getText().toString());
			}
		}
	}

	@Test
	public void overTemperaturePagesReadingsOverTheLimit() {
		loginAdmin();
		OverTemperature_search s = queryAll(OverTemperature_search.class);
		ListView lv = next(s, OverTemperature_result.class).findViewById(R.id.overTemperatureView);
		// The first page is 15 rows plus the footer, which sits at position 15.
		assertEquals(15 + 1, lv.getCount());
		lv.getAdapter().getView(15, null, lv).findViewById(R.id.loadMoreButton).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// One more page adds 15 rows, and the footer is still there.
		assertEquals(30 + 1, lv.getCount());
		for (int i = 0; i < 30; i++) {
			// The start value of -99 lies below any reading, so max ends up as the row's highest
			// probe.
			double max = -99;
			for (int id : new int[] {R.id.tv_probe1, R.id.tv_probe2, R.id.tv_probe3, R.id.tv_probe4}) {
				max = Math.max(max, Double.parseDouble(cell(lv, i, id)));
			}
			// Every listed row has at least one probe above 8.
			assertTrue(max > 8);
		}
	}

	@Test
	public void temperatureDetailShowsAveragesAndRows() {
		TemperatureDetailResult r = temperatureDetail();
		ListView lv = r.findViewById(R.id.lstviewtemperature);
		// Two hours sampled every 10 minutes gives at least 12 rows.
		assertTrue(lv.getCount() >= 12);
		double sum = 0;
		for (int i = 0; i < lv.getCount(); i++) {
			sum += Double.parseDouble(cell(lv, i, R.id.tmp1));
		}
		// The header's average for probe 1 must equal the column mean within 0.051, which allows
		// for a value rounded to one decimal.
		assertEquals(sum / lv.getCount(), Double.parseDouble(((TextView) r.findViewById(R.id.tv_tp1)).getText().toString()), 0.051);
		// Consecutive rows lie exactly 10 minutes apart.
		assertEquals(TimeBean.addMinuteRetFormat(cell(lv, 0, R.id.tv_GPSsj), 10), cell(lv, 1, R.id.tv_GPSsj));
		assertEquals("粤B12345", cell(lv, 0, R.id.tv_cpmc));
	}

	@Test
	public void reportsLeftWithinTwoSecondsLoadNothing() {
		loginAdmin();
		// A null adapter means the result screen loaded nothing after it was left.
		assertNull(leave(queryAll(MileageSummary_search.class), MileageSummary_result.class, R.id.mileageSummaryView));
		assertNull(leave(queryAll(MileageDetail_search.class), MileageDetail_result.class, R.id.mileageDetailView));
		OverTemperature_search over = queryAll(OverTemperature_search.class);
		assertNull(leave(over, OverTemperature_result.class, R.id.overTemperatureView));
		assertNull(leave(temperatureSearch(), TemperatureDetailResult.class, R.id.lstviewtemperature));

		// and a page asked for just before leaving
		over.findViewById(R.id.queryButton).performClick();
		ActivityController<OverTemperature_result> r = Robolectric.buildActivity(OverTemperature_result.class,
				shadowOf(over).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ListView lv = r.get().findViewById(R.id.overTemperatureView);
		lv.getAdapter().getView(15, null, lv).findViewById(R.id.loadMoreButton).performClick();
		r.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The later page never arrives, so the list keeps its first 15 rows plus the footer.
		assertEquals(15 + 1, lv.getAdapter().getCount());
	}

	/** Opens the screen the activity starts, leaves it at once, waits out its 2 s delay; its list's adapter. */
	static ListAdapter leave(Activity from, Class<? extends Activity> c, int list) {
		assertEquals(c, nextIntent(from));
		// The result is built from the recorded intent, destroyed at once, and only then is its 2
		// s delay allowed to pass.
		ActivityController<? extends Activity> r = Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup();
		r.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return ((ListView) r.get().findViewById(list)).getAdapter();
	}

	/** The temperature detail of 粤B12345 over the last two hours, every 10 minutes, as loaded. */
	static TemperatureDetailResult temperatureDetail() {
		return next(temperatureSearch(), TemperatureDetailResult.class);
	}

	/** The temperature detail search with that query sent. */
	static TemperatureDetailActivity temperatureSearch() {
		// Logs in itself, so callers such as temperatureDetail need no login first.
		loginAdmin();
		TemperatureDetailActivity s = Robolectric.buildActivity(TemperatureDetailActivity.class).setup().get();
		((TextView) s.findViewById(R.id.truckCompleteTextView)).setText("粤B12345");
		((EditText) s.findViewById(R.id.startTime)).setText(TimeBean.getCurrentTime(System.currentTimeMillis() - 2 * 3600000L));
		((EditText) s.findViewById(R.id.spantime)).setText("10");
		s.findViewById(R.id.queryButton).performClick();
		return s;
	}

	/** Chooses every vehicle in MultiVehicleSelect, opened from the search's vehicle field. */
	/** The search screen with every vehicle chosen and its query sent. */
	static <T extends Activity> T queryAll(Class<T> c) {
		// The two comments above describe pickAll and queryAll, in that order.
		T search = Robolectric.buildActivity(c).setup().get();
		pickAll(search);
		search.findViewById(R.id.queryButton).performClick();
		return search;
	}

	static void pickAll(Activity search) {
		// Clicking the vehicle field starts MultiVehicleSelect, and its intent is taken so it can
		// be built here.
		search.findViewById(R.id.vehicle_name).performClick();
		Intent pick = shadowOf(search).getNextStartedActivity();
		MultiVehicleSelect v = Robolectric.buildActivity(MultiVehicleSelect.class, pick).setup().get();
		v.findViewById(R.id.allBtn).performClick();
		v.findViewById(R.id.confirmBtn).performClick();
		// The selector's result code and intent are fed back to the search as its activity result,
		// as the system would do on return.
		shadowOf(search).receiveResult(pick, shadowOf(v).getResultCode(), shadowOf(v).getResultIntent());
	}

	/** Opens the screen the activity starts, and lets its 2 s delayed load run. */
	static <T extends Activity> T next(Activity from, Class<T> c) {
		assertEquals(c, nextIntent(from));
		T a = Robolectric.buildActivity(c, shadowOf(from).getNextStartedActivity()).setup().get();
		// Advancing 2 s runs the result screen's delayed load before it is returned.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return a;
	}

	static Class<?> nextIntent(Activity from) {
		// Waits until an activity has been started, then peeks so the intent stays for
		// getNextStartedActivity.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		try {
			// The component name is turned into a Class, so callers can compare it with a class
			// literal.
			return Class.forName(shadowOf(from).peekNextStartedActivity().getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String cell(ListView lv, int row, int id) {
		// A null convertView makes the adapter build a new row view on each call, so each read
		// reflects the current data.
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}
}
