/*
 * Extends SimpleAdapter with the fixed setting_list_item layout. The base class binds the texts,
 * and getView then adjusts each row's visibility. It asks isChecked for the checkbox state, which
 * a subclass overrides to reflect stored settings.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.brivenex.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a settings list: the texts of "from" in the views of "to", the second one hidden when
 * the row has none, and a checkbox on rows whose "checkbox" is true.
 */
public class SettingsAdapter extends SimpleAdapter {
	protected final Activity activity;

	private final String[] from;

	private final int[] to;

	public SettingsAdapter(Context context, Activity activity, List<? extends Map<String, ?>> items, String[] from, int[] to) {
		// The layout is fixed here, so every row view must contain the ids listed in to, plus
		// R.id.checkBox.
		super(context, items, R.layout.setting_list_item, from, to);
		this.activity = activity;
		this.from = from;
		this.to = to;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Map item = (Map) getItem(position);
		// Index 1 of both from and to is read, so both arrays need at least two entries.
		TextView second = (TextView) view.findViewById(to[1]);
		// A key that is missing or mapped to null hides the second text, so a one-line row has no
		// empty gap.
		second.setVisibility(item.get(from[1]) == null ? View.GONE : View.VISIBLE);
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
		boolean hasCheckBox = Boolean.TRUE.equals(item.get("checkbox"));
		checkBox.setVisibility(hasCheckBox ? View.VISIBLE : View.GONE);
		if (hasCheckBox) {
			// The checked state is set again on each bind because convertView may come from a
			// different row.
			checkBox.setChecked(isChecked(item));
		}
		return view;
	}

	/** Whether a row's checkbox starts checked. */
	protected boolean isChecked(Map item) {
		return false;
	}
}
