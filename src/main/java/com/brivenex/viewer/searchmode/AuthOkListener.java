/*
 * Shows dialog 3 again and leaves the connection as it is; PasswordOkListener opens a new one on
 * the next OK.
 */
package com.brivenex.viewer.searchmode;

import android.content.DialogInterface;

/**
 * OK after a wrong password: asks for it again.
 */
public class AuthOkListener implements DialogInterface.OnClickListener {
	private final CameraListActivity activity;

	public AuthOkListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.showDialog(3);
	}
}
