/*
 * Adds nothing to SettingDialogListener, so the password dialog's negative button gets that
 * class's behaviour unchanged.
 */
package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * Cancel in the password dialog: closes it.
 */
public class PasswordNegativeListener extends SettingDialogListener {
	public PasswordNegativeListener(Activity activity) {
		super(activity);
	}
}
