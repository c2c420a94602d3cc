package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * No in the reset dialog: closes it.
 */
public class WhiteBalanceClickListener extends SettingDialogListener {
	public WhiteBalanceClickListener(Activity activity) {
		super(activity);
	}
}
