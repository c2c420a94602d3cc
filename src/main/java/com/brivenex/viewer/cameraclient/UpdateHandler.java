/*
 * Bound to the main looper, so a message sent from any thread redraws the adapter on the UI
 * thread; codes other than 0 are ignored.
 */
package com.brivenex.viewer.cameraclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Code 0: the settings rows changed, so the list is drawn again.
 */
public class UpdateHandler extends Handler {
	private final SetCameraActivity activity;

	public UpdateHandler(SetCameraActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.settingsAdapter.notifyDataSetChanged();
		}
	}
}
