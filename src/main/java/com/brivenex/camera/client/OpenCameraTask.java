/*
 * Runnable that calls CameraClient.openCamera so it can run on a background thread. A failure is
 * only logged here.
 */
package com.brivenex.camera.client;

import android.util.Log;

/**
 * Opens the camera off the main thread.
 */
public class OpenCameraTask implements Runnable {
	private final CameraClient client;

	public OpenCameraTask(CameraClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		try {
			CameraClient.openCamera(client);
		} catch (CameraOpenException e) {
			Log.e("OpenCameraTask", "camera not opened", e);
		}
	}
}
