package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * No to changing to viewer: closes the dialog.
 */
public class ResetNegativeListener extends SettingDialogListener {
	public ResetNegativeListener(Activity activity) {
		super(activity);
	}
}
