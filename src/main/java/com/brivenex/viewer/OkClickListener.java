/*
 * Saves activity.password through PasswordLoader, closes any earlier connection, then calls
 * connect. Closing first keeps the old connection from living on beside the new one.
 */
package com.brivenex.viewer;

import android.view.View;

/**
 * OK on the pairing screen stores the typed password and connects with it.
 */
public class OkClickListener implements View.OnClickListener {
	private final PairingActivity activity;

	public OkClickListener(PairingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PasswordLoader.save(activity, activity.password);
		if (activity.connection != null) {
			activity.connection.close();
		}
		activity.connect();
	}
}
