/*
 * Resets the pending choice to the committed one in cs and closes the dialog, so taps made without
 * OK leave nothing pending.
 */
package com.brivenex.viewer.cameraclient;

import android.content.DialogInterface;

/**
 * Cancel in the quality dialog: the chosen quality stays.
 */
public class QualityCancelListener implements DialogInterface.OnClickListener {
	private final SetCameraActivity activity;

	public QualityCancelListener(SetCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selected = activity.cs;
		dialog.dismiss();
	}
}
