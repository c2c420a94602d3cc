/*
 * Only updates selected with the tapped position; cs, the committed quality, changes only in
 * QualityOkListener.
 */
package com.brivenex.viewer.cameraclient;

import android.content.DialogInterface;

/**
 * Remembers the tapped quality until OK.
 */
public class QualityChoiceListener implements DialogInterface.OnClickListener {
	private final SetCameraActivity activity;

	public QualityChoiceListener(SetCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selected = which;
	}
}
