/*
 * Shows a one-entry settings list whose only item, the change-to-viewer text, opens a reset
 * confirmation dialog. That dialog sends OK to SettingItemClickListener and Cancel to
 * SettingDialogListener, each built with this activity.
 */
package com.brivenex.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brivenex.InstallationActivity;
import com.brivenex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CameraSettingActivity extends Activity implements OnItemClickListener
{
	private static final String className = InstallationActivity.class.getName();
	ArrayList items = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		// Rows are raw maps keyed by "content". No row carries "subcontent", so listitem_content
		// gets no text from the data.
		Map changeMode = new HashMap();
		changeMode.put("content", this.getResources().getString(R.string.change_to_viewer));
		items.add(changeMode);
		
		SimpleAdapter adapter = new SimpleAdapter(this, items, R.layout.general_list_item, new String[]{"content", "subcontent"}, new int[]{R.id.listitem_title, R.id.listitem_content});
		ListView itemList = (ListView)findViewById(R.id.settingList);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		// Make sure our superclass is called first
		super.onDestroy();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView parent, View clickedView, int position, long id)
	{
		// Position 0 is the only entry. showDialog(0) builds the dialog through onCreateDialog the
		// first time and reuses it afterwards, as Activity's managed dialogs do.
		if (position == 0)
		{
			showDialog(0);
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// Only id 0 is handled; any other id returns null.
		switch(id)
		{
		case 0:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.reset)
				.setMessage(R.string.reset_content)
				.setPositiveButton(R.string.alert_dialog_ok, new SettingItemClickListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new SettingDialogListener(this))
				.create();
			break;
		}
		
		return dialog;
	}
}
