/*
 * Helpers the Robolectric tests share. start records each ActivityController in a static list, so
 * controller can find it later and stopAll can end every screen. stopAll then closes the discovery
 * manager and waits for the camera and its viewers to be released. waitFor lets main-thread
 * messages run while it polls a condition, which is how tests wait for work posted from background
 * threads.
 */
package com.brivenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.client.CameraClient;
import com.brivenex.discovery.CameraManager;
import com.brivenex.web.BrowserViewerManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: the device's address, starting screens, and waiting on other threads. */
public final class Host {
	/**
	 * Holds controllers until stopAll clears them, so stopAll must run between tests to keep state
	 * from carrying over.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Gives the device this machine's loopback address as its Wi-Fi address. */
	public static void giveAddress() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		// Loopback, so servers bound to the device's address can be reached from the test itself.
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(info).setMacAddress("02:00:00:ab:cd:ef");
		shadowOf(info).setSSID("HomeWifi");
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the screen through create, start and resume before it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	public static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(app(), type));
	}

	/** The controller that runs a started screen's lifecycle, as the host pauses, stops and brings it back. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> ActivityController<T> controller(T activity) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == activity) {
				return (ActivityController<T>) controller;
			}
		}
		// Only screens opened through start are known here.
		throw new IllegalArgumentException(activity + " was not started here");
	}

	/** Ends every screen a test started, and the camera it held. */
	public static void stopAll() {
		for (ActivityController<?> controller : started) {
			// Screens that are already destroyed are skipped.
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		started.clear();
		CameraManager.getInstance().close();
		// The result is not checked; after 3000 ms the test goes on regardless.
		waitFor(() -> CameraClient.camera == null && ConnectionManager.getViewers().isEmpty() && !BrowserViewerManager.hasViewers(), 3000);
	}

	/** Runs the main thread until the condition holds or the time is up. */
	public static boolean waitFor(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			// Idling first runs queued main-thread work, so a condition set by that work is seen
			// on this pass.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			// The deadline is checked after the condition, so a millis of 0 still tests the
			// condition once.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Presses a dialog's button, as a tap does. */
	public static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// A zero wait with a condition that is always true just idles the main looper once,
		// running what the click posted.
		waitFor(() -> true, 0);
	}

	public static Intent nextStarted(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
