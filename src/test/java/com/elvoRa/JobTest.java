package com.elvoRa;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;
import util.HttpClientHander;
import util.MD5Util;

/**
 * Base of the job tests: starts the server replacement once, points the app's settings at it, and
 * helps a test wait for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() {
		if (server == null) {
			server = StubServer.start(0);
			String host = "http://127.0.0.1:" + server.getPort();
			System.setProperty("urlPrex_code", host + "/mobileDataInterface");
			System.setProperty("urlPrex_e6yun", host + "/control/ajax/mobile.ashx");
			System.setProperty("urlPrex_s7", host);
			System.setProperty("checkLogon_url", host + "/axis2/services/DataTransmissionService");
		}
	}

	/** Runs r with the servers unreachable, as when the network is down, then points the app back at them. */
	static void offline(Runnable r) {
		String[] keys = {"urlPrex_code", "urlPrex_e6yun", "urlPrex_s7"};
		String[] saved = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			saved[i] = System.getProperty(keys[i]);
			System.setProperty(keys[i], saved[i].replace(":" + server.getPort(), ":1"));
		}
		try {
			r.run();
		} finally {
			for (int i = 0; i < keys.length; i++) {
				System.setProperty(keys[i], saved[i]);
			}
		}
	}

	static pubParamsApplication app() {
		return (pubParamsApplication) RuntimeEnvironment.getApplication();
	}

	/** Stores a session as Logon does after a successful login. */
	static void login(String user, String password, String db) {
		String instr = user + "," + MD5Util.str2MD5(password);
		app().setUserInfo(instr);
		app().setUserInfoMap(HttpClientHander.getParasMap("msg", instr));
		app().setDbFileName(db);
		app().setUserCode(user);
		app().setAllTrucksObjRegName(HttpClientHander.MethodPostResponse(new UrlBean().getUrlPrex_code()
				+ "/getAllTrucksInf", HttpClientHander.getParasMap("msg", user + "," + db)));
	}

	static void loginAdmin() {
		login("admin", "123456", "db_admin");
	}

	/** Runs the main looper until the condition holds (the app's worker threads post to it). */
	static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
