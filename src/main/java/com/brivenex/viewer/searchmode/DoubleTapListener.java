/*
 * Keeps its own mode, starting at 1, apart from the view, and pushes it to cameraView on each
 * double tap.
 */
package com.brivenex.viewer.searchmode;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap switches the picture between display modes 1 and 0.
 */
public class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private final CameraActivity activity;

	private int displayMode = 1;

	public DoubleTapListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// 1 - mode flips 1 to 0 and 0 back to 1.
		displayMode = 1 - displayMode;
		activity.cameraView.setDisplayMode(displayMode);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
