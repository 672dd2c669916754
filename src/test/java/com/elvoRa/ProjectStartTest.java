/*
 * Checks the launch screen by building ProjectStart with Robolectric, moving the paused main
 * looper's clock forward, and then reading which activity it started and whether it is finishing.
 * Both tests use the same timing steps. The second test clears the active network before the
 * screen is built, so a toast appears and no screen opens.
 */
package com.elvoRa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start job: the splash opens the home screen after 2 s, or says there is no network. */
public class ProjectStartTest extends JobTest {

	@Test
	public void opensHomeAfterSplash() {
		ProjectStart start = Robolectric.buildActivity(ProjectStart.class).setup().get();
		// 1900 ms is just short of the 2 s splash delay, so nothing may have started yet. The next
		// 200 ms brings the total to 2100 ms, which passes the delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(start).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(MainItemActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void withoutNetworkShowsToastAndCloses() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// This is done before the activity is built, so its setup already finds no active network.
		shadowOf(cm).setActiveNetworkInfo(null);
		ProjectStart start = Robolectric.buildActivity(ProjectStart.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("网络不可用,请开启网络！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(start).getNextStartedActivity());
		assertTrue(start.isFinishing());
	}
}
