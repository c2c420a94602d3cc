/*
 * Settings screen on the camera client side, listing two entries: change to viewer and show
 * advanced setting. The first opens a reset confirmation dialog; the second starts
 * CameraPreviewChange for a result. onCreate copies the camera's option lists and current values
 * from the launching intent's extras into fields, and onItemClick forwards them to
 * CameraPreviewChange. Whatever comes back, onActivityResult sets this activity's own result to 2.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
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

public class CameraClientSetting extends Activity implements OnItemClickListener
{
	private static final String className = InstallationActivity.class.getName();
	// Current preview size.
	private String currentPreviewSize;

	// The list of preview size.
	private String previewSizeList;

	// The list of preview image available formats.
	private String previewFormatList;

	// The list of preview fps range.
	private String previewFpsRange;

	private String currentWhiteBalance;
	private String whiteBalanceList;
	private String currentFrameRate;
	private String frameRateList;
	private boolean showFrameRateTag;
	

	ArrayList items = new ArrayList();
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Request code, result code and data are all ignored. Any return from CameraPreviewChange,
		// which itself sets 2 when closed with Back, makes this screen report 2 to its caller.
		setResult(2); 
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		// The launching intent must carry extras, since getExtras returns null otherwise and the
		// reads below use the bundle directly.
		Bundle bundle = getIntent().getExtras();
		Map changeMode = new HashMap();
		changeMode.put("content",
				this.getResources().getString(R.string.change_to_viewer));
		items.add(changeMode);
		
		Map preferredSetting = new HashMap();
		preferredSetting.put("content", this.getResources().getString(R.string.show_advanced_setting));
		items.add(preferredSetting);

		SimpleAdapter adapter = new SimpleAdapter(this, items,
				R.layout.general_list_item, new String[] { "content",
						"subcontent" }, new int[] { R.id.listitem_title,
						R.id.listitem_content });
		ListView itemList = (ListView) findViewById(R.id.settingList);
		itemList.setAdapter(adapter);
		itemList.setOnItemClickListener(this);
		
		// preview size list
		previewSizeList = bundle.getString("preview_size_list");
		// The preview size list and current size are later forwarded under the keys
		// video_quality_list and current_video_quality, which are the keys CameraPreviewChange
		// reads.
		currentPreviewSize = bundle.getString("current_preview_size");
		
		// preview format list
		previewFormatList = bundle.getString("preview_format_list");

		// preview frame range list
		previewFpsRange = bundle.getString("preview_fps_range");

		//whitebalance mode list
		whiteBalanceList = bundle.getString("white_balance_list");
		currentWhiteBalance = bundle.getString("current_white_balance");
		
		//framerate mode list
		frameRateList = bundle.getString("frame_rate_list");
		currentFrameRate = bundle.getString("current_frame_rate");
		// getBoolean yields false when the key is absent.
		showFrameRateTag = bundle.getBoolean("show_frame_rate_tag");
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
		// Only id 0 is built, with OK going to ResetPositiveListener and Cancel to
		// ResetNegativeListener; any other id returns null.
		case 0:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.reset)
				.setMessage(R.string.reset_content)
				.setPositiveButton(R.string.alert_dialog_ok, new ResetPositiveListener(this))
				.setNegativeButton(R.string.alert_dialog_cancel, new ResetNegativeListener(this))
				.create();
			break;
		}
		
		return dialog;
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
	public void onItemClick(AdapterView parent, View clickedView, int position,
			long id) {
		// Positions follow the order items were added in onCreate: 0 is change to viewer and 1 is
		// show advanced setting.
		if (position == 0) {
			showDialog(0);
		} else if (position == 1) {
			Intent intent = new Intent(CameraClientSetting.this,
					com.brivenex.camera.client.CameraPreviewChange.class);
			intent.putExtra("video_quality_list", previewSizeList);
			intent.putExtra("preview_format_list", previewFormatList);
			intent.putExtra("preview_fps_range", previewFpsRange);
			intent.putExtra("current_video_quality", currentPreviewSize);

			intent.putExtra("white_balance_list", whiteBalanceList);
			intent.putExtra("current_white_balance", currentWhiteBalance);
			
			intent.putExtra("frame_rate_list", frameRateList);
			intent.putExtra("current_frame_rate", currentFrameRate);
			
			intent.putExtra("show_frame_rate_tag", showFrameRateTag);
			// Request code 0. The reply lands in onActivityResult above, which does not check it.
			this.startActivityForResult(intent, 0);
		}
	}
}
