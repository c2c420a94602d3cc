/*
 * Empties the shared list and redraws it at once. If there is a cameraManager, it is stopped and
 * the activity is registered as its listener again; otherwise only the list is cleared.
 */
package com.brivenex.viewer.searchmode;

import android.view.View;

import com.brivenex.discovery.CameraManager;

/**
 * Refresh: empties the list and searches again.
 */
public class RefreshClickListener implements View.OnClickListener {
	private final CameraListActivity activity;

	public RefreshClickListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		CameraListActivity.cameraList.clear();
		activity.cameraAdapter.notifyDataSetChanged();
		if (activity.cameraManager != null) {
			activity.cameraManager.stop();
			activity.cameraManager.addListener(activity);
		}
	}
}
