/*
 * Timer tasks run off the main thread, so the redraw is posted to the activity's uiHandler instead
 * of being done here.
 */
package com.brivenex.viewer.searchmode;

import java.util.TimerTask;

/**
 * Draws the camera list again every few seconds.
 */
public class RefreshTimerTask extends TimerTask {
	private final CameraListActivity activity;

	public RefreshTimerTask(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.uiHandler.post(new UpdateListRunnable(activity));
	}
}
