/*
 * All behaviour comes from SettingItemClickListener. This class only binds it to the reset
 * dialog's positive button.
 */
package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingItemClickListener;

/**
 * Yes in a reset dialog: ends the screen with result 1, which sends the camera back to setup.
 */
public class ResetPositiveListener extends SettingItemClickListener {
	public ResetPositiveListener(Activity activity) {
		super(activity);
	}
}
