/*
 * Tests applying for capacity and cargo and the lists of sent and received applications, running
 * the screens in Robolectric. Its helpers reuse FreightJobsTest's open, extras and later, and add
 * apply, leave, sent and pages. An application made in one test is checked by polling the server's
 * list before opening the list screen. Because it is polled, the list screen loads only once the
 * application is there.
 */
package com.elvoRa;

import static com.elvoRa.FreightJobsTest.click;
import static com.elvoRa.FreightJobsTest.extras;
import static com.elvoRa.FreightJobsTest.later;
import static com.elvoRa.FreightJobsTest.more;
import static com.elvoRa.FreightJobsTest.next;
import static com.elvoRa.FreightJobsTest.open;
import static com.elvoRa.FreightJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import util.TimeBean;

/** Applying for capacity and cargo, and the lists of applications. */
public class ApplyJobsTest extends JobTest {

	/** LinelstView3Activity with the extras LinelstView2Activity passes. */
	static LinelstView3Activity company(String start, String end, String corpId, String tel) {
		LinelstView3Activity a = open(LinelstView3Activity.class, extras("startId", start, "endId", end, "corpId", corpId,
				"corpName", "", "VehicleTypeId", "", "conTel", tel, "conTelName", ""));
		// The company's lines arrive after the screen's 2-second delayed load, so rows exist only
		// after this.
		later();
		return a;
	}

	/** Taps the apply button and answers the dialog with its first button. */
	static AlertDialog apply(Activity a, int button) {
		a.findViewById(button).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button fires the dialog's action; idling runs what it posts, such as a call
		// or a logon start.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return d;
	}

	/** Leaves a number and its repetition in LinelstView3Activity's dialog; returns the toast. */
	static String leave(LinelstView3Activity a, String tel, String again) {
		a.findViewById(R.id.aplyCorpBt).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog's panel holds two rows, each with a label and then an EditText at index 1:
		// the number and its repetition.
		LinearLayout panel = (LinearLayout) shadowOf(d).getView();
		((EditText) ((LinearLayout) panel.getChildAt(0)).getChildAt(1)).setText(tel);
		((EditText) ((LinearLayout) panel.getChildAt(1)).getChildAt(1)).setText(again);
		// Clearing earlier toasts makes the returned text the one from this submission, or null if
		// it raised none.
		ShadowToast.reset();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		later();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the user's list (an e6yun command) holds the text, then opens its screen. */
	static ListView sent(String command, String text, Class<? extends Activity> screen, int listId) {
		// Polls the command's reply for the user admin, page 1, until it holds the text, so the
		// new application is on the server before the screen loads.
		waitFor(() -> SearchResult.query(TimeBean.getCurrentTime() + "," + command + ",admin,1").contains(text));
		Activity a = open(screen, null);
		later();
		return (ListView) a.findViewById(listId);
	}

	/** A list of 16 applications: 15, then the second page and the end. */
	static ListView pages(Class<? extends Activity> screen, int listId) {
		Activity a = open(screen, null);
		later();
		ListView lv = (ListView) a.findViewById(listId);
		// One more page leaves the count at 16, so the second page held nothing and only the
		// all-loaded toast appears.
		assertEquals(16, lv.getCount()); // 15 rows and "load more"
		more(lv);
		assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
		assertEquals(16, lv.getCount());
		return lv;
	}

	@Test
	public void guestApplyingForCapacityIsSentToLogon() {
		LinelstView3Activity a = company("440100", "310100", "c01", "13800000001");
		ListView lv = (ListView) a.findViewById(R.id.line_View3);
		assertEquals(3, lv.getCount());
		assertEquals("  粤A10001", text(lv, 0, R.id.regName));
		// A guest's tap on apply opens a login prompt, and its button then starts Logon.
		assertEquals("您还没有登录!!", shadowOf(apply(a, R.id.aplyCorpBt)).getMessage());
		next(a, Logon.class);
	}

	@Test
	public void capacityWithPhoneIsAppliedForAndCalled() {
		loginAdmin();
		LinelstView3Activity a = company("420100", "510100", "c04", "13800000004");
		apply(a, R.id.aplyCorpBt);
		// With a phone number known, the company is called straight after the application.
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000004", call.getDataString());
		ListView lv = sent("mycorpappsend", "武汉-成都", ApplyLinesActivity.class, R.id.myAplyLinesView);
		assertEquals("武汉-成都", text(lv, 0, R.id.tv_xlmc));
		assertEquals("武汉九州物流有限公司", text(lv, 0, R.id.tv_gsmc));
	}

	@Test
	public void capacityWithoutPhoneTakesACheckedNumber() {
		loginAdmin();
		LinelstView3Activity a = company("440100", "310100", "c03", "");
		// Mismatched repetitions and a too-short number are refused; the first good number
		// succeeds and a second identical one is refused as a duplicate.
		assertEquals("电话号码有误！", leave(a, "13912345678", "13912345679"));
		assertEquals("电话号码有误！", leave(a, "12345", "12345"));
		assertTrue(leave(a, "13912345678", "13912345678").startsWith("运力申请成功"));
		assertEquals("您已经申请过该运力！", leave(a, "13912345678", "13912345678"));
	}

	@Test
	public void cargoWithPhoneIsAppliedForAndCalled() {
		loginAdmin();
		Cargo2Activity a = open(Cargo2Activity.class, extras("msg", TimeBean.getCurrentTime() + ",ginfolist,310100,110100,admin,",
				"sLineId", "310100", "eLineId", "110100"));
		later();
		ListView lv = (ListView) a.findViewById(R.id.searchResult);
		// Row 1, not row 0, is the cargo g019 that is applied for and then looked for in the sent
		// list.
		assertEquals("g019", text(lv, 1, R.id.infoid));
		click(lv, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:13600000003", shadowOf(a).getNextStartedActivity().getDataString());
		assertEquals("g019", text(sent("ginfoappsend", "g019", ApplyCargo.class, R.id.applyCargo), 0, R.id.ginfoid));
	}

	@Test
	public void sentAndReceivedListsPage() {
		// lengl's applications to admin appear in lengl's sent lists and, once admin logs in, in
		// admin's received lists with lengl as applicant.
		login("lengl", "888888", "db_lengl");
		pages(ApplyLinesActivity.class, R.id.myAplyLinesView);
		pages(ApplyCargo.class, R.id.applyCargo);
		loginAdmin();
		assertEquals("lengl", text(pages(ReceiveLinesActivity.class, R.id.myRecLinesView), 0, R.id.tv_sqrmc));
		assertEquals("lengl", text(pages(ReceiveCargo.class, R.id.receiveCargo), 0, R.id.ContactName));
	}
}
