/*
 * Opens the connection through CameraListActivity and stops if that left the screen finishing. It
 * then reads isAuthRequired from the new connection: if a password is needed it shows dialog 3,
 * otherwise it registers the camera and drops it from the found list.
 */
package com.brivenex.viewer.searchmode;

import android.content.DialogInterface;

/**
 * OK to adding a camera: connects to it and registers it, or asks for its password first.
 */
public class AddCameraOkListener implements DialogInterface.OnClickListener {
	private final CameraListActivity activity;

	public AddCameraOkListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CameraListActivity.connectCamera(activity);
		if (activity.isFinishing()) {
			return;
		}
		if (activity.cameraConnection.isAuthRequired()) {
			activity.showDialog(3);
		} else {
			CameraListActivity.registerCamera(activity, activity.selectedCamera);
			activity.removeCamera(activity.selectedCamera);
		}
	}
}
