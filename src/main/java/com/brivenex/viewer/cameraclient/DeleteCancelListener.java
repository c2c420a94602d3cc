/*
 * Behaves exactly as SettingDialogListener; only the activity is passed to its constructor.
 */
package com.brivenex.viewer.cameraclient;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * Cancel to deleting the camera: closes the dialog.
 */
public class DeleteCancelListener extends SettingDialogListener {
	public DeleteCancelListener(Activity activity) {
		super(activity);
	}
}
