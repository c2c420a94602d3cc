/*
 * All behaviour comes from SettingItemClickListener, which this class binds to the success
 * dialog's OK button.
 */
package com.brivenex.viewer;

import android.app.Activity;

import com.brivenex.camera.SettingItemClickListener;

/**
 * OK after a pairing: ends the pairing screen with result 1.
 */
public class PairSucceedOkListener extends SettingItemClickListener {
	public PairSucceedOkListener(Activity activity) {
		super(activity);
	}
}
