/*
 * Handles taps in the list of paired viewers. It saves the tapped tag for
 * ConfirmDeletePairedListener and opens dialog 1.
 */
package com.brivenex.camera.client;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tapped paired viewer asks whether to remove it; the placeholder row does nothing.
 */
public class PairedItemClickListener implements AdapterView.OnItemClickListener {
	private final CameraViewerActivity activity;

	public PairedItemClickListener(CameraViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes pairedViewerList directly, so that list must match the adapter's
		// row order.
		String tag = activity.pairedViewerList.get(position);
		if (!tag.equals(activity.noPairedViewer)) {
			activity.selectedPaired = tag;
			activity.showDialog(1);
		}
	}
}
