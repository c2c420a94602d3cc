/*
 * Copies the tapped entry of videoQualities, indexed by which, into selectedVideoQuality. Which
 * must fall within that array.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

/**
 * Remembers the tapped video quality until OK.
 */
public class VideoQualityChoiceListener implements DialogInterface.OnClickListener {
	private final CameraPreviewChange activity;

	public VideoQualityChoiceListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.selectedVideoQuality = activity.videoQualities[which];
	}
}
