/*
 * Stores the mode picked on SelectModeActivity and moves on, replacing the selection screen with
 * either the camera screen or the viewer list.
 */
package com.brivenex;

import android.content.Intent;
import android.view.View;

import com.brivenex.camera.client.CameraClient;
import com.brivenex.viewer.searchmode.CameraListActivity;

/**
 * Next on the mode selection: stores the selected mode and opens camera mode (1) or viewer mode
 * (2), then closes the selection.
 */
public class ModeNextClickListener implements View.OnClickListener
{
	private final SelectModeActivity activity;

	public ModeNextClickListener(SelectModeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		// The mode is stored before leaving so the next start finds it chosen. Any value other
		// than 1, including 0, leads to the viewer list.
		AppSettings.setMode(activity.selectedMode);
		Intent intent;
		if (activity.selectedMode == 1)
		{
			intent = new Intent(activity, CameraClient.class);
		}
		else
		{
			intent = new Intent(activity, CameraListActivity.class);
			intent.putExtra("Step3", "Step3");
		}
		activity.startActivity(intent);
		activity.finish();
	}
}
