/*
 * Copies the tapped entry of whiteBalances, indexed by which, into selectedWhiteBalance. Which
 * must fall within that array.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * Remembers the tapped white balance until OK.
 */
public class WhiteBalanceChoiceListener implements DialogInterface.OnClickListener {
	private final CameraPreviewChange activity;

	public WhiteBalanceChoiceListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedWhiteBalance = activity.whiteBalances[which];
	}
}
