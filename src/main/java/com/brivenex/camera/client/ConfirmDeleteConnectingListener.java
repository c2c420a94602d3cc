/*
 * Yes button of dialog 0 on CameraViewerActivity. It disconnects the viewer whose tag
 * ConnectingItemClickListener stored in selectedConnecting before showing the dialog.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * Yes: disconnects the chosen viewer.
 */
public class ConfirmDeleteConnectingListener implements DialogInterface.OnClickListener {
	private final CameraViewerActivity activity;

	public ConfirmDeleteConnectingListener(CameraViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		CameraViewerActivity.deleteConnectingViewer(activity, activity.selectedConnecting);
	}
}
