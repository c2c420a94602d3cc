/*
 * Only passes the activity to SettingDialogListener; all the dialog handling is inherited.
 */
package com.brivenex.viewer.cameraclient;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * Cancel in the name dialog: closes it.
 */
public class CameraNameCancelListener extends SettingDialogListener {
	public CameraNameCancelListener(Activity activity) {
		super(activity);
	}
}
