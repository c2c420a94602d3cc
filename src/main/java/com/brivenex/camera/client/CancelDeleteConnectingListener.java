/*
 * No button of the disconnect dialog. It dismisses the dialog through SettingDialogListener and
 * changes nothing else.
 */
package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * No to disconnecting a viewer: closes the dialog.
 */
public class CancelDeleteConnectingListener extends SettingDialogListener {
	public CancelDeleteConnectingListener(Activity activity) {
		super(activity);
	}
}
