/*
 * Both bars take the opposite of the title bar's visibility, so they always match: if it is
 * visible, both become GONE, otherwise both become VISIBLE.
 */
package com.brivenex.viewer.searchmode;

import android.view.View;

/**
 * A tap on the picture shows or hides the title and bottom bars.
 */
public class SurfaceClickListener implements View.OnClickListener {
	private final CameraActivity activity;

	public SurfaceClickListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int visibility = activity.titleBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
		activity.titleBar.setVisibility(visibility);
		activity.bottomBar.setVisibility(visibility);
	}
}
