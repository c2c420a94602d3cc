/*
 * Commits the pending selectedVideoQuality to three places: PasswordState, the row map under
 * subcontent, and the list adapter.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;

import com.brivenex.camera.PasswordState;

/**
 * OK in the video quality dialog: stores the choice, shows it in its row, and gives result 2 so
 * that the camera screen applies it.
 */
public class VideoQualityOkListener implements DialogInterface.OnClickListener {
	private final CameraPreviewChange activity;

	public VideoQualityOkListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// With nothing tapped, OK only closes the dialog, and the activity's result is left as it
		// was.
		if (activity.selectedVideoQuality != null) {
			PasswordState.setVideoQuality(activity.selectedVideoQuality);
			activity.videoQualityItem.put("subcontent", activity.selectedVideoQuality);
			// The adapter is told of the change so the row shows the new subcontent at once.
			activity.settingsAdapter.notifyDataSetChanged();
			activity.setResult(2);
		}
		dialog.dismiss();
	}
}
