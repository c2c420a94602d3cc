/*
 * Receives battery broadcasts and sends the level as a percentage, together with the device type,
 * through the camera's connection.
 */
package com.brivenex.camera.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import java.util.HashMap;

/**
 * Publishes the battery level with the camera whenever it changes.
 */
public class BatteryReceiver extends BroadcastReceiver {
	private final CameraClient client;

	/** The level last published, in percent; empty while none is known. */
	String batteryLevel = "";

	public BatteryReceiver(CameraClient client) {
		this.client = client;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
		// Missing extras or no connection skip the update and keep the last published level.
		if (level < 0 || scale <= 0 || client.connection == null) {
			return;
		}
		// Scales to percent with integer division, e.g. level 45 of scale 50 gives "90".
		batteryLevel = String.valueOf(level * 100 / scale);
		publish(client, batteryLevel);
	}

	/** Publishes the camera's properties with this battery level. */
	static void publish(CameraClient client, String batteryLevel) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("DeviceType", "Android");
		map.put("BatteryLevel", batteryLevel);
		// Needs client.connection to be non-null; onReceive checks this before calling.
		client.connection.updateProperties(CameraClient.deviceName, map);
	}
}
