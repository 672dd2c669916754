package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

	/** A plain screen that counts the calls to finish(). */
	public static class CountingActivity extends Activity {
		int finishCalls;

		@Override
		public void finish() {
			finishCalls++;
			super.finish();
		}
	}

	private CountingActivity open() {
		return Robolectric.buildActivity(CountingActivity.class).setup().get();
	}

	@Test
	public void popAllFinishesTheKeptScreensStillOpenAndForgetsThem() {
		ActivityManager manager = ActivityManager.getScreenManager();
		assertSame(manager, ActivityManager.getScreenManager());
		manager.popAllActivity(); // start from an empty list

		CountingActivity first = open();
		CountingActivity closed = open();
		CountingActivity notKept = open();
		manager.pushActivity(first);
		manager.pushActivity(closed);
		closed.finish();

		manager.popAllActivity();
		assertTrue(first.isFinishing());
		assertEquals(1, first.finishCalls);
		assertEquals(1, closed.finishCalls); // already closing: not finished again
		assertFalse(notKept.isFinishing());

		// forgotten: the next exit closes only what was kept since
		CountingActivity later = open();
		manager.pushActivity(later);
		manager.popAllActivity();
		assertTrue(later.isFinishing());
		assertEquals(1, first.finishCalls);
		assertFalse(notKept.isFinishing());
	}
}
