/*
 * Polls on the timer thread: while PasswordLoader finds no local address, it returns and waits for
 * the next run. Once there is an address, it sets up the CameraManager singleton and its listener,
 * then cancels itself and its timer and calls clearStateTimer.
 */
package com.brivenex.viewer.searchmode;

import com.brivenex.discovery.CameraManager;
import com.brivenex.viewer.PasswordLoader;

import java.util.TimerTask;

/**
 * Runs while the network comes back: once the device has an address, the search starts again and
 * the timer ends.
 */
public class StateTimerTask extends TimerTask {
	private final CameraListActivity activity;

	public StateTimerTask(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (PasswordLoader.getLocalAddress(activity) == null) {
			return;
		}
		CameraManager.init(activity);
		activity.cameraManager = CameraManager.getInstance();
		activity.cameraManager.addListener(activity);
		cancel();
		if (activity.stateTimer != null) {
			activity.stateTimer.cancel();
		}
		CameraListActivity.clearStateTimer(activity);
	}
}
