/*
 * Shows a settings list of five rows, each a map of display strings, a checkbox flag and an id,
 * bound to the list through SettingAdapter. The activity handles its own row clicks by switching
 * on the row's id. Reset asks for confirmation in dialog 0, and the two checkbox rows flip their
 * box and store the new value in AppSettings. The last two rows open the FAQ and About screens.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.AboutActivity;
import com.brivenex.AppSettings;
import com.brivenex.FAQActivity;
import com.brivenex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewerSettingActivity extends Activity implements AdapterView.OnItemClickListener {

	static final String TAG = ViewerSettingActivity.class.getName();
	
	/**
	 * Row order here is the list position, which onItemClick uses to look up the clicked map.
	 */
	ArrayList settingItems = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.camera_setting);
		AppSettings.init(this);
		
		TextView title = (TextView) findViewById(R.id.titleMessage);
		title.setText(R.string.settingMenu);

		// Only rows 1 and 2, the ones onItemClick toggles, are flagged with a checkbox; the id,
		// not the position, picks the action.
		Map item = new HashMap();
		item.put("content", getResources().getString(R.string.reset));
		item.put("subcontent", getResources().getString(R.string.reset_desc));
		item.put("checkbox", false);
		item.put("id", 0);
		settingItems.add(item);
		
		item = new HashMap();
		item.put("content", getResources().getString(R.string.show_camera_screen));
		item.put("subcontent", getResources().getString(R.string.show_camera_screen_desc));
		item.put("checkbox", true);
		item.put("id", 1);
		settingItems.add(item);
		
		item = new HashMap();
		item.put("content", getResources().getString(R.string.show_video_information));
		item.put("subcontent", getResources().getString(R.string.show_video_information_desc));
		item.put("checkbox", true);
		item.put("id", 2);
		settingItems.add(item);
		
		item = new HashMap();
		item.put("content", getResources().getString(R.string.faq));
		item.put("subcontent", getResources().getString(R.string.faq_desc));
		item.put("checkbox", false);
		item.put("id", 3);
		settingItems.add(item);
		
		// This row has no subcontent key, unlike the other four.
		item = new HashMap();
		item.put("content", getResources().getString(R.string.about));
		item.put("checkbox", false);
		item.put("id", 4);
		settingItems.add(item);
		
		// The two arrays are parallel: content goes to listitem_title and subcontent to
		// listitem_content.
		SettingAdapter adapter = new SettingAdapter(this, this,
			settingItems,
			new String[] {"content", "subcontent"},
			new int[] {R.id.listitem_title, R.id.listitem_content});
		
		ListView listView = (ListView) findViewById(R.id.settingList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.reset)
				.setMessage(R.string.reset_content)
				.setPositiveButton(R.string.alert_dialog_yes, new ResetConfirmListener(this))
				.setNegativeButton(R.string.alert_dialog_no, new ResetCancelListener(this))
				.create();
			break;
		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long rowId) {
		// Looked up in the clicked row's view; it is only used for ids 1 and 2.
		CheckBox checkboxView = (CheckBox)v.findViewById(R.id.checkBox);
		Map item = (Map)settingItems.get(position);
		int id = (Integer)item.get("id");
		
		switch (id) {
		case 0:
			showDialog(0);
			break;
		case 1:
			// The new state is the opposite of what the box shows: a checked box becomes unchecked
			// and false is stored, and the same holds for id 2.
			if (checkboxView.isChecked()) {
				checkboxView.setChecked(false);
				AppSettings.setShowCameraScreen(false);
			} else {
				checkboxView.setChecked(true);
				AppSettings.setShowCameraScreen(true);
			}
			
			break;
		case 2:
			if (checkboxView.isChecked()) {
				checkboxView.setChecked(false);
				AppSettings.setShowVideoInformation(false);
			} else {
				checkboxView.setChecked(true);
				AppSettings.setShowVideoInformation(true);
			}
			break;
		case 3:
			Intent faq = new Intent(this, FAQActivity.class);
			startActivity(faq);
			break;
		case 4:
			Intent about = new Intent(this, AboutActivity.class);
			startActivity(about);
			break;
		// Reached only if a row with an id other than 0 to 4 is added.
		default:
			Log.e(TAG, "unknown item");
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
