/*
 * Everything is inherited from SettingDialogListener; only the activity is handed to it.
 */
package com.brivenex.viewer.searchmode;

import android.app.Activity;

import com.brivenex.camera.SettingDialogListener;

/**
 * OK to the network error: closes the dialog.
 */
public class NetworkErrorOkListener extends SettingDialogListener {
	public NetworkErrorOkListener(Activity activity) {
		super(activity);
	}
}
