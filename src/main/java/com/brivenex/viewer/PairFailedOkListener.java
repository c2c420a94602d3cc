/*
 * Sets result 2 before finish so the code goes out with the closing pairing screen. The dialog is
 * not dismissed here.
 */
package com.brivenex.viewer;

import android.content.DialogInterface;

/**
 * OK after a failed pairing: ends the pairing screen with result 2.
 */
public class PairFailedOkListener implements DialogInterface.OnClickListener {
	private final PairingActivity activity;

	public PairFailedOkListener(PairingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.setResult(2);
		activity.finish();
	}
}
