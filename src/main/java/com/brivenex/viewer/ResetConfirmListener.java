/*
 * Wipes AppSettings, opens the setup screen and finishes the current one, in that order, so the
 * setup screen starts from empty settings.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.brivenex.AppSettings;
import com.brivenex.InstallationActivity;

/**
 * Yes to reset: forgets the viewer's settings and cameras and goes back to setup.
 */
public class ResetConfirmListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	public ResetConfirmListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings.clear();
		Intent intent = new Intent(activity, InstallationActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		// Finishing keeps the user from going back to a screen whose settings are gone.
		activity.finish();
	}
}
