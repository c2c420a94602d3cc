/*
 * Toggles between signed in and signed out, using the activity's signedOut flag as the only state
 * and keeping the button label in step with it.
 */
package com.brivenex.viewer;

import android.view.View;
import android.widget.Button;

import com.brivenex.AppSettings;
import com.brivenex.R;

/**
 * Signs in by storing the two fields, or, when signed in, signs out by clearing them.
 */
public class SignInClickListener implements View.OnClickListener {
	private final GoogleAccountActivity activity;

	public SignInClickListener(GoogleAccountActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Button sign = (Button) v;
		if (activity.signedOut) {
			// Both fields are stored exactly as typed, empty ones included.
			AppSettings.setAccount(activity.userNameEdit.getText().toString(), activity.passwordEdit.getText().toString());
			sign.setText(R.string.signout);
			activity.signedOut = false;
		} else {
			// Signing out stores nulls and empties the fields, so the next sign-in starts blank.
			AppSettings.setAccount(null, null);
			activity.userNameEdit.setText("");
			activity.passwordEdit.setText("");
			sign.setText(R.string.signin);
			activity.signedOut = true;
		}
	}
}
