/*
 * Dismisses the dialog it is attached to and does nothing else. Subclasses reuse it as the No
 * button of specific dialogs.
 */
package com.brivenex.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * No to a confirmation: closes the dialog.
 */
public class SettingDialogListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public SettingDialogListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
