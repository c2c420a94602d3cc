/*
 * Must run on the main thread; RefreshTimerTask posts it through uiHandler for that reason.
 */
package com.brivenex.viewer.searchmode;

/**
 * Draws the camera list again.
 */
public class UpdateListRunnable implements Runnable {
	private final CameraListActivity activity;

	public UpdateListRunnable(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.cameraAdapter.notifyDataSetChanged();
	}
}
