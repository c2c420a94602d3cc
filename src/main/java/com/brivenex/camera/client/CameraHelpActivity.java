/*
 * Portrait help screen that fills four labels from the launching intent's extras. The camera name
 * appears both as the title and in the cameraName field, next to the SSID and the viewer name.
 * Back just finishes the activity.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.brivenex.R;

public class CameraHelpActivity extends Activity
{
	private static final String className = CameraHelpActivity.class.getName();
	private String ssid;
	private String viewerName;
	private String cameraName;
	
	@Override
	public void onBackPressed()
	{
		this.finish(); 
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.camera_help);
		
		// Expects extras with the keys viewerName, cameraName and SSID. A missing key gives null,
		// and TextView shows null text as empty.
		Bundle bundle = getIntent().getExtras();
		viewerName  = bundle.getString("viewerName");
		cameraName  = bundle.getString("cameraName");
		ssid   = bundle.getString("SSID");
		
		TextView label = (TextView)findViewById(R.id.titleMessage);
		label.setText(cameraName);
		
		label = (TextView)findViewById(R.id.SSIDMessage);
		label.setText(ssid);
		
		label = (TextView)findViewById(R.id.viewerName);
		label.setText(viewerName);
		
		label = (TextView)findViewById(R.id.cameraName);
		label.setText(cameraName);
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
}
