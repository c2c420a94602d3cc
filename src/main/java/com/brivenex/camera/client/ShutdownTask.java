/*
 * Stops clientListener if one was created, closes every viewer connection through
 * ConnectionManager, then releases the camera, in that order.
 */
package com.brivenex.camera.client;

import com.brivenex.camera.ConnectionManager;

/**
 * Ends the camera screen's work when it closes: the server, the viewers and the camera.
 */
public class ShutdownTask implements Runnable {
	private final CameraClient client;

	public ShutdownTask(CameraClient client) {
		this.client = client;
	}

	@Override
	public void run() {
		if (client.clientListener != null) {
			client.clientListener.stop();
		}
		ConnectionManager.closeAll();
		client.releaseCamera();
	}
}
