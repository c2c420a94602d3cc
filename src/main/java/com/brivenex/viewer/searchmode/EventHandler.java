/*
 * Runs discovery results on the main looper so the list and dialogs change on the UI thread.
 * Nothing happens once the screen is finishing, and unknown codes are ignored.
 */
package com.brivenex.viewer.searchmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivenex.discovery.CameraInfo;

/**
 * Runs the camera list's discovery callbacks on the main thread: 0 a camera found, 1 a camera
 * asks for a password, 3 the network is lost.
 */
public class EventHandler extends Handler {
	private final CameraListActivity activity;

	public EventHandler(CameraListActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.addCamera((CameraInfo) msg.obj);
			break;
		case 1:
			// A password request selects that camera and its name, as a tap in the list does,
			// before dialog 3 appears.
			activity.selectedCamera = (CameraInfo) msg.obj;
			activity.pendingCameraName = activity.selectedCamera.name;
			activity.showDialog(3);
			break;
		case 3:
			activity.showDialog(4);
			break;
		}
	}
}
