/*
 * Removes the camera from AppSettings by its name, then finishes SetCameraActivity, so the screen
 * of a deleted camera does not stay open.
 */
package com.brivenex.viewer.cameraclient;

import android.content.DialogInterface;

import com.brivenex.AppSettings;

/**
 * OK to deleting the camera: it leaves the registered cameras and the screen closes.
 */
public class DeleteOkListener implements DialogInterface.OnClickListener {
	private final SetCameraActivity activity;

	public DeleteOkListener(SetCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.removeCamera(activity.cameraName);
		activity.finish();
	}
}
