/*
 * Yes button of dialog 1 on CameraViewerActivity. It removes the viewer whose tag
 * PairedItemClickListener stored in selectedPaired before showing the dialog.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * Yes: removes the chosen paired viewer.
 */
public class ConfirmDeletePairedListener implements DialogInterface.OnClickListener {
	private final CameraViewerActivity activity;

	public ConfirmDeletePairedListener(CameraViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CameraViewerActivity.deletePairedViewer(activity, activity.selectedPaired);
	}
}
