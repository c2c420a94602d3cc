/*
 * Checks on each tick for a Wi-Fi address and does nothing until one exists. The timer is stopped
 * only after a tick that finds one.
 */
package com.brivenex.camera.client;

import com.brivenex.discovery.CameraManager;
import com.brivenex.viewer.PasswordLoader;

import java.util.TimerTask;

/**
 * Runs while the network comes back: once the device has an address, the camera is published
 * again and the status is brought up to date, and the timer ends.
 */
public class StatusTimerTask extends TimerTask {
	private final CameraClient client;

	public StatusTimerTask(CameraClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		if (PasswordLoader.getLocalAddress(client.getApplicationContext()) == null) {
			return;
		}
		// mDNS is set up only when the client has no connection yet, and the battery is then
		// published once.
		if (client.connection == null) {
			CameraManager.init(client);
			client.connection = CameraManager.getInstance();
			BatteryReceiver.publish(client, "");
		}
		client.updateViewerStatus();
		// Cancelling both this task and the client's timer stops further ticks before clearTimer
		// is called.
		cancel();
		if (client.timer != null) {
			client.timer.cancel();
		}
		CameraClient.clearTimer(client);
	}
}
