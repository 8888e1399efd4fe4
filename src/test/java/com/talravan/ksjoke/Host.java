/*
 * Shared harness for all these tests. phone makes Robolectric look like a device with mounted
 * storage and Wi-Fi, and starts a ContentServer that the app reaches both through the webside
 * preference and through the http.proxy system properties. start runs the launch splash and
 * returns Main. Activities built by next are kept with their controllers, so pauseAndResume can
 * drive their lifecycle later. waitFor combines real sleeps with main-looper idling, because the
 * app's network work runs on other threads while its results are posted to the main thread. phone
 * must run before the other methods, and stop after each test.
 */
package com.talravan.ksjoke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.talravan.ksjoke.UI.Main;
import com.talravan.ksjoke.UI.launch;
import com.talravan.ksjoke.file.SaveData;
import com.talravan.ksjoke.struct.AbsEvent;
import com.talravan.ksjoke.syseng.SysEng;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.ContentServer;

/**
 * Sets Robolectric up as a phone for the app (mounted storage with room, a connected Wi-Fi network)
 * with the stand-in content server behind the "webside" preference and the JVM's HTTP proxy, and
 * runs the app's own start.
 */
public class Host {
	/**
	 * Set by phone and read by the tests for its base URL; being static, each test replaces it.
	 */
	public static ContentServer server;

	public static void phone(int newestVersion) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers the storage directory with nonzero total, free and available blocks, so code
		// that checks free space finds room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		online(true);
		server = ContentServer.start(0, newestVersion);
		// Keeps only the digits between the last colon and the trailing slash; for example a base
		// URL ending in ":8080/" gives "8080". Without a trailing slash the pattern does not match
		// and the whole URL comes back unchanged.
		String port = server.baseUrl().replaceAll(".*:(\\d+)/$", "$1");
		// Requests made through the JDK's HTTP stack go through this proxy, so they reach the
		// server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
		SaveData.writePreferencesString(app(), "webside", server.baseUrl());
	}

	public static void stop() {
		server.stop();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A connected Wi-Fi network, or none. */
	public static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = null;
		if (on) {
			wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			// Sets the field directly so getTypeName returns "WIFI" for this network.
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		}
		// Null means no active network, which is how offline is modelled.
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/** Runs the main thread's due work, letting the fake clock move on by ms. */
	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main thread until done holds, for at most ten seconds of real time. */
	public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// The deadline uses wall-clock time, not the looper's fake clock, because the background
		// work runs in real time.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			// Each pass moves the fake clock 20 ms and runs due main-thread work, then sleeps 20
			// ms of real time so worker threads can progress. Ten seconds therefore allow at most
			// about 500 passes.
			idle(20);
			Thread.sleep(20);
		}
	}

	/** Waits until the app's background worker (SysEng) has run every event queued so far. */
	public static void settle() throws InterruptedException {
		// A one-element array, so the anonymous event can set the flag from inside.
		final boolean[] ran = { false };
		// This relies on SysEng running events in order, so once this marker event's ok runs,
		// every earlier event has run too.
		SysEng.getInstance().addEvent(new AbsEvent(app()) {
			public void ok() {
				ran[0] = true;
			}
		});
		waitFor("the queued events", () -> ran[0]);
	}

	/** The activity that act started last, built and resumed as the system would. */
	public static <A extends Activity> A next(Activity act, Class<A> type) {
		Intent intent = shadowOf(act).getNextStartedActivity();
		// Fails if nothing was started or if the started activity is of another class.
		// getNextStartedActivity consumes the intent, so each started activity can be taken only
		// once.
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
		ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		controllers.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * Only activities built by next are entered here, so pauseAndResume on any other activity gets
	 * null and throws.
	 */
	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

	/** Leaves the screen and comes back to it, as after a look at another app. */
	public static void pauseAndResume(Activity activity) {
		controllers.get(activity).pause().stop().restart().start().resume();
	}

	/** The app's start: the splash, then Main once the splash's delay has passed. */
	public static Main start() {
		launch splash = Robolectric.buildActivity(launch.class).setup().get();
		// Moves 3200 ms of fake time forward so the splash's delayed start of Main has come due
		// before next looks for it.
		idle(3200);
		return next(splash, Main.class);
	}
}
