/*
 * Adds nothing to SettingDialogListener, so the reset dialog's negative button uses that class's
 * behaviour as is.
 */
package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * No in a reset dialog: closes it.
 */
public class ResetNegativeListener extends SettingDialogListener {
	public ResetNegativeListener(Activity activity) {
		super(activity);
	}
}
