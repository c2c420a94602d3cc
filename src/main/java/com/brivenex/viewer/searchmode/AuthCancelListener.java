/*
 * Dismisses first, then closes the activity's camera connection, so nothing stays connected after
 * giving up; PasswordCancelListener inherits this.
 */
package com.brivenex.viewer.searchmode;

import android.content.DialogInterface;

/**
 * Giving up on a camera's password: the connection is closed.
 */
public class AuthCancelListener implements DialogInterface.OnClickListener {
	private final CameraListActivity activity;

	public AuthCancelListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.disconnectCamera();
	}
}
