/*
 * Handles the pairing dialog's negative button. It closes the dialog and drops the viewer whose
 * name CameraClient holds as the pairing alias.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

import com.brivenex.camera.ConnectionManager;

/**
 * Cancel while a viewer pairs: the viewer is disconnected.
 */
public class PairingCancelListener implements DialogInterface.OnClickListener {
	private final CameraClient client;

	public PairingCancelListener(CameraClient client) {
		this.client = client;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ConnectionManager.removeViewer(CameraClient.pairingAlias);
	}
}
