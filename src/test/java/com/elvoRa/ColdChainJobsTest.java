/*
 * Checks the cold-chain summary and its three paged lists in Robolectric, logged in as admin
 * before each test. The summary screen shows sixteen counts; each entry starts an order, waybill
 * or truck list whose intent carries a status key, a value and a head title. Each list loads 15
 * rows after a 2-second delay, with a load-more footer. One click loads the rest and removes the
 * footer. Looper time is advanced by hand to run these delays.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The cold-chain counts, and the order, waybill and truck lists a page at a time. */
public class ColdChainJobsTest extends JobTest {

	@Before
	public void session() {
		loginAdmin();
	}

	@Test
	public void countsShowAndEachEntryOpensItsList() {
		LenglstViewActivity a = Robolectric.buildActivity(LenglstViewActivity.class).setup().get();
		idle2s();
		// counts and entries run in parallel, but from index 13 they name different items; opened
		// follows entries.
		int[] counts = { R.id.tv_zdd1, R.id.tv_dsh1, R.id.tv_ysh1, R.id.tv_dys1, R.id.tv_zys1, R.id.tv_ywc1, R.id.tv_zyd1, R.id.tv_dpc1,
				R.id.tv_ypc1, R.id.tv_yjs1, R.id.tv_yzx1, R.id.tv_ywc1_1, R.id.tv_zcl1, R.id.tv_yrw1, R.id.tv_zxz1, R.id.tv_dpc1_1 };
		String[] shown = "35,17,3,4,5,6,21,4,3,5,3,6,18,6,7,5".split(",");
		int[] entries = { R.id.lay_zdd, R.id.lay_dsh, R.id.lay_ysh, R.id.lay_dys, R.id.lay_zys, R.id.lay_ywc, R.id.lay_zyd, R.id.lay_dpc,
				R.id.lay_ypc, R.id.lay_yjs, R.id.lay_yzx, R.id.lay_ywc1, R.id.lay_zcl, R.id.lay_zxz, R.id.lay_dpc1, R.id.lay_yrw };
		String[] opened = { "orderStatus,-1,总订单", "orderStatus,1,待审核订单", "orderStatus,2,已审核订单", "orderStatus,3,待运输订单",
				"orderStatus,5,正常运输订单", "orderStatus,6,已完成订单", "status,-1,总运单", "status,1,待派车运单", "status,2,已派车运单",
				"status,3,已接受运单", "status,4,已执行运单", "status,58,已完成运单", "trucksStatus,1,总车辆", "trucksStatus,3,执行中车辆",
				"trucksStatus,4,待派车辆", "trucksStatus,2,有任务车辆" };
		// Indices 0 to 5 open orders, 6 to 11 waybills, and 12 to 15 trucks.
		for (int i = 0; i < 16; i++) {
			assertEquals("(" + shown[i] + ")", ((TextView) a.findViewById(counts[i])).getText().toString());
			a.findViewById(entries[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			// Each opened entry is key, expected value, head title; index 13, for example, clicks
			// lay_zxz and expects trucksStatus 3.
			String[] o = opened[i].split(",");
			assertEquals(i < 6 ? CodeOrderInfActivity.class.getName() : i < 12 ? WayBillResult.class.getName()
					: TrucksInfoActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(o[1], next.getStringExtra(o[0]));
			assertEquals(o[2], next.getStringExtra("headTile"));
		}
	}

	@Test
	public void ordersOfStatusPageByPage() {
		ListView l = open(CodeOrderInfActivity.class, "orderStatus", "1", "待审核订单", R.id.codeOrderTitle, "冷链订单->待审核订单",
				R.id.codeOrderView);
		assertEquals("DDA001", row(l, 0, R.id.tv_ddbh));
		assertEquals("待审核", row(l, 0, R.id.tv_ddzt));
		loadRest(l, 17);
		assertEquals("DDA017", row(l, 16, R.id.tv_ddbh));
	}

	@Test
	public void waybillsOfStatusPageByPage() {
		ListView l = open(WayBillResult.class, "status", "-1", "总运单", R.id.waybillTitle, "运单信息->总运单", R.id.waybill);
		assertEquals("YDA001", row(l, 0, R.id.WaybillNo));
		loadRest(l, 21);
		assertEquals("YDA021", row(l, 20, R.id.WaybillNo));
		assertEquals("已完成", row(l, 20, R.id.StrStatus));
	}

	@Test
	public void trucksOfStatePageByPage() {
		ListView l = open(TrucksInfoActivity.class, "trucksStatus", "1", "总车辆", R.id.trucksTile, "车辆信息->总车辆", R.id.trucksView);
		assertEquals("粤B50001", row(l, 0, R.id.tv_cphm));
		loadRest(l, 18);
		assertEquals("粤B50018", row(l, 17, R.id.tv_cphm));
	}

	/** The user leaves a short list (one page) before its 2 s delay ends: no load follows, so no "all loaded" toast after the screen is gone. */
	@Test
	public void leavingWithinTheDelayStopsTheLoad() {
		String[] keys = { "orderStatus", "status", "trucksStatus" };
		Class<?>[] screens = { CodeOrderInfActivity.class, WayBillResult.class, TrucksInfoActivity.class };
		for (int i = 0; i < 3; i++) {
			Intent intent = new Intent().putExtra(keys[i], "2").putExtra("headTile", "已审核");
			ActivityController<? extends Activity> c = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), intent).setup();
			// The screen is finished and destroyed while its 2-second load is still pending, so a
			// toast here would come from a dead screen.
			c.get().finish();
			c.pause().stop().destroy();
			idle2s();
			assertEquals(0, ShadowToast.shownToastCount());
		}
	}

	/** Opens the list screen as LenglstViewActivity does; returns its list after the first page (15 rows and "load more"). */
	private static ListView open(Class<? extends Activity> c, String key, String status, String head, int titleId, String title, int listId) {
		Bundle b = new Bundle();
		b.putString(key, status);
		b.putString("headTile", head);
		// The extras ride in a Bundle, under the same keys the summary screen uses.
		Activity a = Robolectric.buildActivity(c, new Intent().putExtras(b)).setup().get();
		idle2s();
		assertEquals(title, ((TextView) a.findViewById(titleId)).getText().toString());
		ListView l = (ListView) a.findViewById(listId);
		// With a footer the adapter counts it too: 15 rows plus "load more" makes 16.
		assertEquals(16, l.getAdapter().getCount());
		assertEquals(1, l.getFooterViewsCount());
		return l;
	}

	/** Clicks "load more" once: the second page holds the rest, so the footer goes and the toast says so. */
	private static void loadRest(ListView l, int all) {
		l.findViewById(R.id.loadMoreButton).performClick();
		idle2s();
		assertEquals(0, l.getFooterViewsCount());
		// Once the footer is gone the count is the rows alone, for example 17 orders after the
		// second page.
		assertEquals(all, l.getAdapter().getCount());
		assertEquals("数据全部加载完!", ShadowToast.getTextOfLatestToast());
	}

	private static String row(ListView l, int i, int id) {
		// A null convertView makes the adapter build a fresh row, so rows off screen can be read
		// too.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(id)).getText().toString();
	}

	private static void idle2s() {
		// 2100 ms goes a little past the 2-second delay so the delayed load surely runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}
}
