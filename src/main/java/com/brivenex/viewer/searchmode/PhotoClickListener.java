/*
 * The progress dialog, id 0, is shown before the request, and CameraHandler dismisses it on an
 * error or alert message.
 */
package com.brivenex.viewer.searchmode;

import android.view.View;

/**
 * Saves the next frame to the gallery, with a progress dialog meanwhile.
 */
public class PhotoClickListener implements View.OnClickListener {
	private final CameraActivity activity;

	public PhotoClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showDialog(0);
		activity.cameraView.requestGallerySave();
	}
}
