/*
 * Clears the pending choice in selectedWhiteBalance and closes the dialog, so nothing tapped in
 * this dialog is stored.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * Cancel in the white balance dialog: the stored white balance stays.
 */
public class WhiteBalanceCancelListener implements DialogInterface.OnClickListener {
	private final CameraPreviewChange activity;

	public WhiteBalanceCancelListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedWhiteBalance = null;
		dialog.dismiss();
	}
}
