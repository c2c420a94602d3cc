/*
 * Retries the camera with a fresh connection on each OK. The password is read before
 * disconnecting, then connectCamera opens a new connection and authenticate sends the typed text.
 * On success the password is set on the selected CameraInfo before registerCamera is called.
 */
package com.brivenex.viewer.searchmode;

import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.brivenex.R;
import com.brivenex.viewer.exception.AuthException;

import java.io.IOException;

/**
 * OK in the password dialog: connects with the typed password; the camera is registered with it,
 * or a wrong one shows the authentication failure.
 */
public class PasswordOkListener implements DialogInterface.OnClickListener {
	private final CameraListActivity activity;

	public PasswordOkListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String password = ((TextView) activity.passwordView.findViewById(R.id.password)).getText().toString();
		activity.disconnectCamera();
		CameraListActivity.connectCamera(activity);
		if (activity.isFinishing()) {
			return;
		}
		try {
			activity.cameraConnection.authenticate(password);
			activity.selectedCamera.authentication = password;
			CameraListActivity.registerCamera(activity, activity.selectedCamera);
			activity.removeCamera(activity.selectedCamera);
		} catch (AuthException e) {
			activity.showDialog(1);
		} catch (IOException e) {
			Toast.makeText(activity, "Fail to connect to camera", Toast.LENGTH_SHORT).show();
			activity.disconnectCamera();
		}
	}
}
