/*
 * Swaps two views: the progress bar goes away entirely, taking no space, and the info button
 * becomes visible.
 */
package com.brivenex.viewer.searchmode;

import android.view.View;

/**
 * A tap on the search's progress bar hides it and shows the info button.
 */
public class LoadBarClickListener implements View.OnClickListener {
	private final CameraListActivity activity;

	public LoadBarClickListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadProgressBar.setVisibility(View.GONE);
		activity.infoImageView.setVisibility(View.VISIBLE);
	}
}
