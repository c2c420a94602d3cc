/*
 * Reads the typed alias from the activity's dialog, stores it under the camera's name, and updates
 * the display name, title and name row. The row map changes in place, so a code 0 message to
 * UpdateHandler redraws the list on the main thread.
 */
package com.brivenex.viewer.cameraclient;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brivenex.AppSettings;
import com.brivenex.R;

/**
 * OK in the name dialog: stores the new alias and shows it as the title and in the name row.
 */
public class CameraNameOkListener implements DialogInterface.OnClickListener {
	private final SetCameraActivity activity;

	public CameraNameOkListener(SetCameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String alias = ((TextView) activity.dialog.findViewById(R.id.camera_name_edit)).getText().toString();
		// An empty alias is stored as is; PreviewClickListener then falls back to the camera name.
		AppSettings.setCameraAlias(activity.cameraName, alias);
		activity.cameraDisplayName = alias;
		activity.titleView.setText(alias);
		SetCameraActivity.findCameraNameItem(activity).put("description", alias);
		new UpdateHandler(activity).sendEmptyMessage(0);
	}
}
