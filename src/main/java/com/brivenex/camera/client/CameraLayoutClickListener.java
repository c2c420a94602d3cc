/*
 * Flips the visibility of the frame rate text. isShown is also false while any parent is hidden,
 * so a tap in that state asks to show it.
 */
package com.brivenex.camera.client;

import android.view.View;

/**
 * A tap on the camera picture shows or hides the frame rate.
 */
public class CameraLayoutClickListener implements View.OnClickListener {
	private final CameraClient client;

	public CameraLayoutClickListener(CameraClient client) {
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		CameraClient.showFps(!CameraClient.fpsTextView.isShown());
	}
}
