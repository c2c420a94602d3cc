/*
 * Returns result code 1 to the screen that started this one, then closes it. The result is set
 * before finish so the caller receives it.
 */
package com.brivenex.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Yes to changing to viewer: ends the screen with result 1, which sends the camera back to setup.
 */
public class SettingItemClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public SettingItemClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(1);
		activity.finish();
	}
}
