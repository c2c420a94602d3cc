/*
 * Handles the positive button of the pairing-done dialog: once the dialog is closed, the camera
 * screen rebuilds its views through setupViews.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * OK after a pairing: the camera screen shows that it is paired.
 */
public class PairingConfirmListener implements DialogInterface.OnClickListener {
	private final CameraClient client;

	public PairingConfirmListener(CameraClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		client.setupViews();
	}
}
