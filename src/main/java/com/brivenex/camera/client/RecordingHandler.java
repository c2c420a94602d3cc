/*
 * Finishes VideoCaptureActivity with result 3 from whatever thread sends the message, by handling
 * it on the main looper.
 */
package com.brivenex.camera.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Ends the recording screen on the main thread; its result tells the camera screen to start over.
 */
public class RecordingHandler extends Handler {
	private final VideoCaptureActivity activity;

	public RecordingHandler(VideoCaptureActivity activity) {
		// Binding to the main looper lets a non-UI thread create this handler and still have
		// handleMessage run on the UI thread.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.setResult(3);
		activity.finish();
	}
}
