/*
 * Forwards each preview frame taken during recording to the shared FramePreviewCallback of the
 * running CameraClient.
 */
package com.brivenex.camera.client;

import android.hardware.Camera;

/**
 * While a clip records, its preview frames still go to the viewers.
 */
public class PreviewCallbackListener implements Camera.PreviewCallback {
	private final VideoCaptureActivity activity;

	public PreviewCallbackListener(VideoCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		CameraClient client = CameraClient.getInstance();
		// A frame is dropped when no CameraClient exists or when the recording screen is already
		// finishing.
		if (client != null && !activity.isFinishing()) {
			FramePreviewCallback.getInstance(client).onPreviewFrame(data, camera);
		}
	}
}
