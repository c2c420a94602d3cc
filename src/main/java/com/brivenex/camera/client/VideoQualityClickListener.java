package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingItemClickListener;

/**
 * Yes in the reset dialog: ends the screen with result 1, which sends the camera back to setup.
 */
public class VideoQualityClickListener extends SettingItemClickListener {
	public VideoQualityClickListener(Activity activity) {
		super(activity);
	}
}
