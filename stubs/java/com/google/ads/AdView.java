/*
 * Stand-in for the ad service's banner view: the ad service is not rebuilt here. It is a plain,
 * empty view of the given size; loadAd asks no server and destroy() drops the request.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	private AdRequest request;

	/**
	 * adUnitId is ignored.
	 */
	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		// Sizes are used as raw pixels, with no density scaling.
		setLayoutParams(new ViewGroup.LayoutParams(size.getWidth(), size.getHeight()));
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** Ends the banner. */
	public void destroy() {
		request = null;
	}
}
