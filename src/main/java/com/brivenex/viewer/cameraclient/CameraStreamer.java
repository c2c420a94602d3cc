/*
 * Runs a CameraClient on a thread of its own: connect with the viewer id, authenticate, start the
 * stream, then read and draw frames until stop. stop clears running and closes the socket, which
 * ends a read that is blocked.
 */
package com.brivenex.viewer.cameraclient;

import android.os.SystemClock;

import com.brivenex.viewer.ViewerIdentity;
import com.brivenex.viewer.searchmode.CameraActivity;

import java.io.IOException;

/**
 * Connects to a camera on a thread of its own and draws each frame it sends, with the frames
 * received and drawn per second.
 */
public class CameraStreamer implements Runnable {
	private final CameraActivity activity;

	private final CameraView cameraView;

	private String address, password;

	private int port;

	/**
	 * Volatile, since stop writes it on another thread than the loop that reads it.
	 */
	private volatile boolean running;

	private CameraClient client;

	public CameraStreamer(CameraActivity activity, CameraView cameraView) {
		this.activity = activity;
		this.cameraView = cameraView;
	}

	public void start(String name, String address, int port, String password) {
		this.address = address;
		this.port = port;
		this.password = password;
		running = true;
		new Thread(this, "CameraStreamer " + name).start();
	}

	@Override
	public void run() {
		try {
			client = new CameraClient(address, port);
			client.connect(ViewerIdentity.getId(activity));
			client.authenticate(password);
			client.startStream();
			long second = SystemClock.uptimeMillis();
			int received = 0, drawn = 0;
			// Each frame is drawn with the rates of the last full window, so both show 0 during
			// the first second.
			long receiveFps = 0, drawFps = 0;
			while (running) {
				byte[] jpeg = client.readFrame();
				received++;
				cameraView.drawJpeg(jpeg, receiveFps, drawFps);
				drawn++;
				long now = SystemClock.uptimeMillis();
				if (now - second >= 1000) {
					// Whole frames per second over the window: 30 frames in 1200 ms give 30 * 1000
					// / 1200 = 25.
					receiveFps = received * 1000L / (now - second);
					drawFps = drawn * 1000L / (now - second);
					received = drawn = 0;
					second = now;
				}
			}
		} catch (IOException e) {
			// After stop, the read error from the closed socket is expected and not shown.
			if (running) {
				activity.showError(e.getMessage() != null ? e.getMessage() : e.toString());
			}
		}
	}

	public void stop() throws IOException {
		running = false;
		if (client != null) {
			client.close();
		}
	}
}
