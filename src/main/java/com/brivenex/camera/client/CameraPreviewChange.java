/*
 * Camera settings list that splits semicolon-separated option strings from the intent into arrays.
 * It shows rows for reset, password, an optional change-password row, video quality, white
 * balance, FAQ and about. onCreate finds the index of each current value, builds one map per row,
 * hands the rows to SettingsAdapter and routes clicks to ItemClickListener. onCreateDialog builds
 * the reset, change password, video quality and white balance dialogs, wiring each button to a
 * listener given this activity. Any key closes the screen, and Back sets result 2 first.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.brivenex.R;
import com.brivenex.camera.PasswordState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Settings list of the camera: reset, password, video quality, white balance,
 * FAQ and about.
 */
public class CameraPreviewChange extends Activity
{
	static final String className = CameraPreviewChange.class.getSimpleName();
	
	public int mode = 1;
	
	private String videoQualityList;
	private String currentVideoQuality;
	private String whiteBalanceList;
	private String currentWhiteBalance;
	String selectedVideoQuality;
	String selectedWhiteBalance;
	/**
	 * These are indices into the parsed arrays, used as the preselected row when the choice
	 * dialogs are first built. Each stays 0 if the current value is empty or not found.
	 */
	private int videoQualityIndex = 0;
	private int whiteBalanceIndex = 0;
	
	String[] videoQualities;
	String[] whiteBalances;
	
	private static String[] splitValues(String values)
	{
	    // Null passes through as null; otherwise, e.g., "640x480;320x240" yields two entries.
	    return values == null ? null : values.split(";");
	}
	
	SettingsAdapter settingsAdapter;
	
	ArrayList items = new ArrayList();
	Map videoQualityItem;
	Map whiteBalanceItem;
	private Map autoFocusItem;
	private Map nightVisionItem;
	private Map faqItem;
	private Map aboutItem;

	private Map resetItem;
	private Map passwordItem;
	Map changePasswordItem;

	Dialog passwordDialog = null;
	View passwordView = null;
    
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_setting);
		PasswordState.init(this);
		
		Bundle bundle = getIntent().getExtras();		
		videoQualityList = bundle.getString("video_quality_list");
		currentVideoQuality = bundle.getString("current_video_quality");
		whiteBalanceList = bundle.getString("white_balance_list");
		currentWhiteBalance = bundle.getString("current_white_balance");
		
		
		videoQualities = splitValues(videoQualityList);
		// The list extra must be present here, since videoQualities is indexed directly. An empty
		// current value selects entry 0; otherwise the matching entry's index is used, e.g.
		// current "320x240" in "640x480;320x240" gives index 1. If nothing matches, the index
		// stays 0 while currentVideoQuality keeps the unmatched text, which is shown as the row's
		// subtitle.
		if(currentVideoQuality.length() != 0)
		{
			for (int i = 0; i < videoQualities.length; i++)
			{
				if (videoQualities[i].equals(currentVideoQuality))
				{
					videoQualityIndex = i;
					break;
				}
			}
		}
		else
		{
			currentVideoQuality = videoQualities[0];
			videoQualityIndex = 0;
		}
		
		// White balance follows the same rules as video quality above.
		whiteBalances = splitValues(whiteBalanceList);
		if(currentWhiteBalance.length() != 0)
		{
			for (int i = 0; i < whiteBalances.length; i++)
			{
				if (whiteBalances[i].equals(currentWhiteBalance))
				{
					whiteBalanceIndex = i;
					break;
				}
			}
		}
		else
		{
			currentWhiteBalance = whiteBalances[0];
			whiteBalanceIndex = 0;
		}
		
		resetItem = new HashMap();
		resetItem.put("content", this.getResources().getString(R.string.reset));
		resetItem.put("subcontent", this.getResources().getString(R.string.reset_desc));
		resetItem.put("checkbox", false);
		// Each row carries an "id" separate from its list position. Ids 0, 2, 3 and 4 match the
		// dialog ids in onCreateDialog. Because the change-password row is optional, positions
		// after it shift by one while the ids stay fixed.
		resetItem.put("id", 0);
		items.add(resetItem);
		
		passwordItem = new HashMap();
		passwordItem.put("content", this.getResources().getString(R.string.password));
		passwordItem.put("subcontent", this.getResources().getString(R.string.set_camera_password_desc));
		passwordItem.put("checkbox", false);
		passwordItem.put("id", 1);
		items.add(passwordItem);
		
		// PasswordState was initialised at the start of onCreate, before this check. The
		// change-password row (id 2) is added only when a password is set.
		if(PasswordState.isSet()) 
		{
			changePasswordItem = new HashMap();
			changePasswordItem.put("content", this.getResources().getString(R.string.change_password));
			changePasswordItem.put("checkbox", false);
			changePasswordItem.put("id", 2);
			items.add(changePasswordItem);
		}
		
		videoQualityItem = new HashMap();
		videoQualityItem.put("content", this.getResources().getString(R.string.video_quaility));
		videoQualityItem.put("subcontent", currentVideoQuality);
		videoQualityItem.put("checkbox", false);
		videoQualityItem.put("id", 3);
		items.add(videoQualityItem);
		
		whiteBalanceItem = new HashMap();
		whiteBalanceItem.put("content", this.getResources().getString(R.string.white_balance));
		whiteBalanceItem.put("subcontent", currentWhiteBalance);
		whiteBalanceItem.put("checkbox", false);
		whiteBalanceItem.put("id", 4);
		items.add(whiteBalanceItem);

		// built but not listed
		autoFocusItem = new HashMap();
		autoFocusItem.put("content", this.getResources().getString(R.string.auto_focus));
		autoFocusItem.put("subcontent", this.getResources().getString(R.string.auto_focus_desc));
		autoFocusItem.put("checkbox", false);
		autoFocusItem.put("id", 5);

		// built but not listed
		nightVisionItem = new HashMap();
		nightVisionItem.put("content", this.getResources().getString(R.string.night_vision));
		nightVisionItem.put("subcontent", this.getResources().getString(R.string.night_vision_desc));
		nightVisionItem.put("checkbox", false);
		nightVisionItem.put("id", 6);
		
		faqItem = new HashMap();
		faqItem.put("content", this.getResources().getString(R.string.faq));
		faqItem.put("subcontent", this.getResources().getString(R.string.faq_desc));
		faqItem.put("checkbox", false);
		faqItem.put("id", 7);
		items.add(faqItem);
		
		aboutItem = new HashMap();
		aboutItem.put("content", this.getResources().getString(R.string.about));
		// The about row has no "subcontent" entry, so its second text view receives nothing from
		// the data; the change-password row is the same.
		aboutItem.put("checkbox", false);
		aboutItem.put("id", 8);
		items.add(aboutItem);
		
		settingsAdapter = new SettingsAdapter(this, this, items, new String[]{"content", "subcontent"}, new int[]{R.id.listitem_title, R.id.listitem_content});
		ListView itemList = (ListView)findViewById(R.id.settingList);
		itemList.setAdapter(settingsAdapter);
		itemList.setOnItemClickListener(new ItemClickListener(this));
	}
	

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		videoQualities = null;
		whiteBalances = null;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		switch(id)
		{
		case 0:
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.reset)
				.setMessage(R.string.reset_content)
				.setPositiveButton(R.string.alert_dialog_yes, new ResetPositiveListener(this))
				.setNegativeButton(R.string.alert_dialog_no, new ResetNegativeListener(this))
			.create();
		break;
		case 2:
			// The inflated view and the dialog are kept in package-visible fields. Classes in this
			// package, such as the listeners built here, can reach them there.
			passwordView = LayoutInflater.from(this).inflate(
					R.layout.viewer_alert_dialog_password, null);
			passwordView.requestFocus();
			dialog = new AlertDialog.Builder(CameraPreviewChange.this)
					.setTitle(this.getResources().getString(R.string.password_message))
					.setView(passwordView)
					.setPositiveButton(R.string.alert_dialog_ok, new PasswordPositiveListener(this))
					.setNegativeButton(R.string.alert_dialog_cancel, new PasswordNegativeListener(this))
					.create();
			passwordDialog = dialog;
			break;
		case 3:
			// Managed dialogs are built once per id, so videoQualityIndex sets the checked row
			// only on first showing. onPrepareDialog is empty, so later showings keep the row the
			// dialog last checked.
			dialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.video_quaility))
							.setSingleChoiceItems(videoQualities, videoQualityIndex, 
									new VideoQualityChoiceListener(this))
							.setPositiveButton(R.string.alert_dialog_ok, new VideoQualityOkListener(this))
							.setNegativeButton(R.string.alert_dialog_cancel, new VideoQualityCancelListener(this))
						.create();
			break;
		case 4:
			dialog = new AlertDialog.Builder(this)
							.setTitle(getString(R.string.white_balance))
							.setSingleChoiceItems(whiteBalances, whiteBalanceIndex, 
									new WhiteBalanceChoiceListener(this))
							.setPositiveButton(R.string.alert_dialog_ok, new WhiteBalanceOkListener(this))
							.setNegativeButton(R.string.alert_dialog_cancel, new WhiteBalanceCancelListener(this))
						.create();
			break;
		}
		
		// Ids without a case, such as 1, return null.
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// any key closes the screen; back also reports result 2
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode())
		{
			// The result is set before finish so it is delivered to the caller. For example,
			// CameraClientSetting starts this screen with request code 0.
			this.setResult(2);
		}
		// Every other key also finishes the screen, without setting a result. Returning true
		// consumes the key.
		this.finish();
		return true;
	}	
}
