/*
 * Handles taps in the list of connected viewers. It saves the tapped tag for
 * ConfirmDeleteConnectingListener and opens dialog 0.
 */
package com.brivenex.camera.client;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped connecting viewer asks whether to disconnect it; the placeholder row does nothing.
 */
public class ConnectingItemClickListener implements AdapterView.OnItemClickListener {
	private final CameraViewerActivity activity;

	public ConnectingItemClickListener(CameraViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes connectingViewers directly, so that list must be in the adapter's
		// row order.
		String tag = activity.connectingViewers.get(position);
		if (!tag.equals(activity.noConnectingViewer)) {
			activity.selectedConnecting = tag;
			activity.showDialog(0);
		}
	}
}
