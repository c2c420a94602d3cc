/*
 * Sets result 3 on PairingActivity and then finishes it, so the screen that started it receives
 * that code.
 */
package com.brivenex.viewer;

import android.view.View;

/**
 * Cancel on the pairing screen ends it with result 3, as back does.
 */
public class CancelClickListener implements View.OnClickListener {
	private final PairingActivity activity;

	public CancelClickListener(PairingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(3);
		activity.finish();
	}
}
