/*
 * Reads getRotation after rotate and saves it under the camera's name, so the stored value is the
 * new rotation.
 */
package com.brivenex.viewer.searchmode;

import android.view.View;

import com.brivenex.AppSettings;

/**
 * Turns the picture a quarter and keeps the rotation for this camera.
 */
public class RotateClickListener implements View.OnClickListener {
	private final CameraActivity activity;

	public RotateClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cameraView.rotate();
		AppSettings.setRotation(activity.cameraName, activity.cameraView.getRotation());
	}
}
