/*
 * Clears the pending choice in selectedVideoQuality and closes the dialog, so nothing tapped in
 * this dialog is stored.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * Cancel in the video quality dialog: the stored quality stays.
 */
public class VideoQualityCancelListener implements DialogInterface.OnClickListener {
	private final CameraPreviewChange activity;

	public VideoQualityCancelListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedVideoQuality = null;
		dialog.dismiss();
	}
}
