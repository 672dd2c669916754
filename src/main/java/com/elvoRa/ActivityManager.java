package com.elvoRa;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's screens so that AppExit can close them all at once. Not Android's
 * ActivityManager.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static synchronized ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 将activity加入管理栈
	 */
	public void pushActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every kept screen, then forgets them all.
	 */
	public void popAllActivity() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
