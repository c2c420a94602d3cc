/*
 * Starts CameraOffScreen on top of the camera screen without asking for a result, so CameraClient
 * itself is not finished here.
 */
package com.brivenex.camera.client;

import android.content.Intent;
import android.view.View;

/**
 * Screen off: the preview goes on behind CameraOffScreen.
 */
public class SwitchPreviewClickListener implements View.OnClickListener {
	private final CameraClient client;

	public SwitchPreviewClickListener(CameraClient client) {
		this.client = client;
	}

	@Override
	public void onClick(View v) {
		client.startActivity(new Intent(client, CameraOffScreen.class));
	}
}
