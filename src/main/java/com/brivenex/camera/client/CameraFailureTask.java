/*
 * Runnable posted to the client's handler that shows a long toast, using the camera screen as its
 * context.
 */
package com.brivenex.camera.client;

import android.widget.Toast;

/**
 * Tells the user that the camera could not be opened.
 */
public class CameraFailureTask implements Runnable {
	private final CameraClient client;

	public CameraFailureTask(CameraClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		Toast.makeText(client, "Fail to connect Camera", Toast.LENGTH_LONG).show();
	}
}
