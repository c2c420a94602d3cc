/*
 * Shares its simple name with its superclass, so the superclass is named in full; every argument
 * is passed on unchanged.
 */
package com.brivenex.viewer.cameraclient;

import android.app.Activity;
import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The rows of one camera's settings.
 */
public class SettingsAdapter extends com.brivenex.camera.client.SettingsAdapter {
	public SettingsAdapter(Context context, Activity activity, List<? extends Map<String, ?>> items, String[] from, int[] to) {
		super(context, activity, items, from, to);
	}
}
