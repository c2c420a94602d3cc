/*
 * Decides each checkbox from AppSettings instead of from the row data, so the boxes show the
 * stored values whenever rows are drawn.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.content.Context;

import com.brivenex.AppSettings;
import com.brivenex.camera.client.SettingsAdapter;

import java.util.List;
import java.util.Map;

/**
 * The viewer's settings rows; a checkbox shows its stored setting: row 1 show camera screen, row
 * 2 show video information.
 */
public class SettingAdapter extends SettingsAdapter {
	public SettingAdapter(Context context, Activity activity, List<? extends Map<String, ?>> items, String[] from, int[] to) {
		super(context, activity, items, from, to);
	}

	@Override
	protected boolean isChecked(Map item) {
		// Every row needs an Integer under "id"; a missing entry fails on unboxing.
		int id = (Integer) item.get("id");
		// Any id other than 1 or 2 gives false.
		return id == 1 ? AppSettings.isShowCameraScreen() : id == 2 && AppSettings.isDebugInfoEnabled();
	}
}
