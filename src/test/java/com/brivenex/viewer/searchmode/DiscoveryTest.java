/*
 * Tests the camera list's discovery against a camera started in the same process. It covers
 * finding the published camera, keeping it across a second list screen, passing the battery level
 * to the camera screen, reacting to a lost network, leaving out registered and duplicate cameras,
 * and dropping the network watch while stopped. listed reads the static cameraList, so its results
 * outlive a single screen. ViewerTest reuses findCamera.
 */
package com.brivenex.viewer.searchmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.TextView;

import com.brivenex.AppSettings;
import com.brivenex.Host;
import com.brivenex.R;
import com.brivenex.camera.client.CameraClient;
import com.brivenex.camera.client.CameraServer;
import com.brivenex.camera.client.CameraTest;
import com.brivenex.discovery.CameraInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	static final String CAMERA_NAME = Build.MODEL + " ABCDEF";

	@Before
	public void setUp() throws Exception {
		Host.giveAddress();
	}

	@After
	public void tearDown() {
		Host.stopAll();
	}

	/** The listed camera of this name, or null. */
	static CameraInfo listed(String name) {
		// Each list item is a Map whose cameraInfo entry holds the found camera; the first item
		// whose name matches is returned.
		for (Object item : CameraListActivity.cameraList) {
			CameraInfo info = (CameraInfo) ((Map) item).get("cameraInfo");
			if (info.name.equals(name)) {
				return info;
			}
		}
		return null;
	}

	/** A camera screen, and a camera list that found it. */
	static CameraListActivity findCamera() {
		CameraTest.startCamera();
		CameraListActivity list = Host.start(CameraListActivity.class);
		// The list contents become the failure message, so a timeout shows what was found instead.
		assertTrue(CameraListActivity.cameraList.toString(), Host.waitFor(() -> listed(CAMERA_NAME) != null, 15000));
		return list;
	}

	@Test
	public void cameraListFindsPublishedCameraAndItsBatteryLevel() throws Exception {
		CameraTest.startCamera();
		ActivityController<CameraListActivity> first = Robolectric.buildActivity(CameraListActivity.class).setup();
		assertTrue(Host.waitFor(() -> listed(CAMERA_NAME) != null, 15000));
		// The first screen is left and destroyed. The second screen must show the camera within 2
		// s instead of 15, which depends on cameraList keeping it, and its refresh button must be
		// enabled.
		first.get().onBackPressed();
		first.pause().stop().destroy();
		CameraListActivity second = Host.start(CameraListActivity.class);
		assertTrue(Host.waitFor(() -> listed(CAMERA_NAME) != null, 2000));
		assertTrue(second.findViewById(R.id.refresh).isEnabled());
		CameraInfo found = listed(CAMERA_NAME);
		assertEquals(CameraServer.getPort(), found.port);
		assertEquals("127.0.0.1", found.address);

		Intent watch = new Intent(Host.app(), CameraActivity.class).putExtra("name", CAMERA_NAME).putExtra("alias", "Hall")
				.putExtra("address", found.address).putExtra("port", found.port).putExtra("password", "");
		CameraActivity activity = Host.start(CameraActivity.class, watch);
		// A level of 40 on a scale of 50 is sent on the camera side and must show on the camera
		// screen as 80%.
		CameraClient.getInstance().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50));
		assertTrue(Host.waitFor(() -> "80%".equals(activity.batteryLevelView.getText().toString()), 15000));
	}

	@Test
	public void lostNetworkShowsErrorOnBothScreensAndStopsTheSearch() {
		CameraClient camera = CameraTest.startCamera();
		CameraListActivity list = Host.start(CameraListActivity.class);
		ConnectivityManager connectivity = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network and a connectivity broadcast, the camera shows network_error and
		// disconnects. The list shows dialog 4 and drops its cameraManager.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TextView message = camera.findViewById(R.id.messagetext);
		assertTrue(Host.waitFor(() -> camera.getString(R.string.network_error).equals(message.getText().toString()), 2000));
		assertTrue(camera.isDisconnected());
		assertTrue(shadowOf(list).getDialogById(4).isShowing());
		assertEquals(null, list.cameraManager);
	}

	@Test
	public void registeredCameraIsNotListed() {
		AppSettings.init(Host.app());
		AppSettings.addCamera("Known");
		CameraListActivity list = Host.start(CameraListActivity.class);
		// Known is registered and New arrives twice, so the list may hold only one entry, New.
		for (String name : new String[] { "Known", "New", "New" }) {
			CameraInfo info = new CameraInfo();
			info.name = name;
			list.onCameraFound(info);
		}
		// The condition is never true, so this only lets up to 100 ms pass for the found cameras
		// to be handled.
		Host.waitFor(() -> false, 100);
		assertEquals(1, CameraListActivity.cameraList.size());
		assertEquals("New", ((Map) CameraListActivity.cameraList.get(0)).get("name"));
	}

	@Test
	public void stoppedListLetsGoOfTheNetworkAndWatchesItAgainOnStart() {
		CameraListActivity list = Host.start(CameraListActivity.class);
		ActivityController<CameraListActivity> lifecycle = Host.controller(list);
		// State 1 makes the list start a stateTimer. While stopped, no connectivity receiver may
		// remain, and after a restart the same state must create a new timer.
		list.onNetworkState(1);
		Timer stateTimer = list.stateTimer;
		lifecycle.pause().stop();
		assertTrue(shadowOf((Application) Host.app()).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
		lifecycle.restart().resume();
		list.onNetworkState(1);
		assertNotNull(list.stateTimer);
		assertNotSame(stateTimer, list.stateTimer);
	}
}
