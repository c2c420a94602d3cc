/*
 * Commits selected into cs and closes the dialog; because QualityCancelListener resets selected,
 * cs changes only through this button.
 */
package com.brivenex.viewer.cameraclient;

import android.content.DialogInterface;

/**
 * OK in the quality dialog: the tapped quality becomes the chosen one.
 */
public class QualityOkListener implements DialogInterface.OnClickListener {
	private final SetCameraActivity activity;

	public QualityOkListener(SetCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cs = activity.selected;
		dialog.dismiss();
	}
}
