/*
 * Mirrors every edit of the password field into activity.password, where OkClickListener reads it.
 * The before and after hooks are left empty.
 */
package com.brivenex.viewer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed password of the pairing screen.
 */
public class PasswordWatcher implements TextWatcher {
	private final PairingActivity activity;

	public PasswordWatcher(PairingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.password = s.toString();
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
