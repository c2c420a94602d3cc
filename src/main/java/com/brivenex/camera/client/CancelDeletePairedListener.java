/*
 * No button of the remove-paired dialog. It dismisses the dialog through SettingDialogListener and
 * changes nothing else.
 */
package com.brivenex.camera.client;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * No to removing a paired viewer: closes the dialog.
 */
public class CancelDeletePairedListener extends SettingDialogListener {
	public CancelDeletePairedListener(Activity activity) {
		super(activity);
	}
}
