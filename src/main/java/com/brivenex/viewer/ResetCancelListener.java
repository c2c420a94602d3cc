/*
 * Adds nothing to SettingDialogListener and only hands the activity to that constructor.
 */
package com.brivenex.viewer;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * No to reset: closes the dialog.
 */
public class ResetCancelListener extends SettingDialogListener {
	public ResetCancelListener(Activity activity) {
		super(activity);
	}
}
