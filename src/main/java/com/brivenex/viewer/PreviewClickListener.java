/*
 * Starts the camera screen for the camera just paired with and closes the pairing screen. The
 * pairing activity's name, address and port, the stored alias for that name, and the password from
 * PasswordLoader are all passed on as intent extras.
 */
package com.brivenex.viewer;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivenex.AppSettings;
import com.brivenex.viewer.searchmode.CameraActivity;

/**
 * Preview after a pairing: opens the camera's picture.
 */
public class PreviewClickListener implements DialogInterface.OnClickListener {
	private final PairingActivity activity;

	public PreviewClickListener(PairingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String alias = AppSettings.getCameraAlias(activity.cameraName);
		Intent intent = new Intent(activity, CameraActivity.class);
		// An alias that is null or empty falls back to the camera name.
		intent.putExtra("alias", alias == null || alias.length() == 0 ? activity.cameraName : alias);
		intent.putExtra("name", activity.cameraName);
		intent.putExtra("address", activity.address);
		intent.putExtra("port", activity.port);
		intent.putExtra("password", PasswordLoader.load(activity));
		activity.startActivity(intent);
		// Finishing takes the pairing screen off the back stack.
		activity.finish();
	}
}
