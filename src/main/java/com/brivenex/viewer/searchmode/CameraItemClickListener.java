/*
 * Looks up the tapped position in the static cameraList, whose rows hold their CameraInfo under
 * "cameraInfo". It records that camera and its name as the selection before showing dialog 2.
 */
package com.brivenex.viewer.searchmode;

import android.view.View;
import android.widget.AdapterView;

import com.brivenex.discovery.CameraInfo;

import java.util.Map;

/**
 * A tapped camera asks whether to add it.
 */
public class CameraItemClickListener implements AdapterView.OnItemClickListener {
	private final CameraListActivity activity;

	public CameraItemClickListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map item = (Map) CameraListActivity.cameraList.get(position);
		activity.selectedCamera = (CameraInfo) item.get("cameraInfo");
		activity.pendingCameraName = activity.selectedCamera.name;
		activity.showDialog(2);
	}
}
