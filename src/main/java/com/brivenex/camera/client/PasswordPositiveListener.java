/*
 * Reads the password field from the activity's password dialog view, hands its text to
 * PasswordState, then closes the dialog.
 */
package com.brivenex.camera.client;

import android.content.DialogInterface;
import android.widget.TextView;

import com.brivenex.R;
import com.brivenex.camera.PasswordState;

/**
 * OK in the password dialog: stores the typed password as the camera's.
 */
public class PasswordPositiveListener implements DialogInterface.OnClickListener {
	private final CameraPreviewChange activity;

	public PasswordPositiveListener(CameraPreviewChange activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The field is looked up inside passwordView, so that view must already be inflated and
		// shown when this button fires.
		TextView password = (TextView) activity.passwordView.findViewById(R.id.password);
		PasswordState.setPassword(password.getText().toString());
		dialog.dismiss();
	}
}
