/*
 * Lets the user choose between camera mode (value 1) and viewer mode (value 2), as onCreate's
 * comments label them. onCreate initialises AppSettings, reads the stored mode and shows the
 * matching images: for the chosen mode the plain button is hidden and its "current" image shown,
 * while the other mode's plain button stays visible. onClick repeats that swap when either plain
 * button is tapped and records the choice in selectedMode. Next gets a ModeNextClickListener built
 * with this activity, and Back goes to the installation screen.
 */
package com.brivenex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenex.discovery.CameraManager;

public class SelectModeActivity extends Activity implements OnClickListener 
{
	private static final String className = SelectModeActivity.class.getName();
	CameraManager modeStore;
	/**
	 * Holds 1 for camera or 2 for viewer. It starts at 2 and is overwritten in onCreate by the
	 * stored mode.
	 */
	int selectedMode = 2;
	private ImageView viewerButton;
	private ImageView cameraButton;
	private ImageView viewerCurrent;
	private ImageView cameraCurrent;
	private Button nextButton;
	
	@Override
	public void onBackPressed() 
	{
		// Back does not simply pop this screen: it starts InstallationActivity with
		// FLAG_ACTIVITY_NEW_TASK and then finishes this activity.
		Intent intent = new Intent(SelectModeActivity.this, InstallationActivity.class); 
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivity(intent);
		this.finish(); 
	}
	
	@Override
	public void onClick(View v) 
	{
		nextButton.setEnabled(true);//next button could be clicked all the time
		// Taps on the "current" images also arrive here but match neither branch, so they only
		// re-enable Next. For example, tapping cameraCurrent leaves selectedMode unchanged.
		if(v == viewerButton)
		{
			selectedMode = 2;
			viewerButton.setVisibility(View.GONE);
			viewerCurrent.setVisibility(View.VISIBLE);
			cameraCurrent.setVisibility(View.GONE);
			cameraButton.setVisibility(View.VISIBLE);
		}
		else if(v == cameraButton)
		{
			selectedMode = 1;
			cameraButton.setVisibility(View.GONE);
			cameraCurrent.setVisibility(View.VISIBLE);
			viewerCurrent.setVisibility(View.GONE);
			viewerButton.setVisibility(View.VISIBLE);
		}
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// AppSettings is initialised with the application context before getMode is read further
		// down.
		AppSettings.init(this.getApplicationContext());
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.select_mode);
		
		TextView label = (TextView)findViewById(R.id.titleMessage);
		label.setText(R.string.selectMode_title);
		
		nextButton = (Button)findViewById(R.id.next);
		modeStore = CameraManager.getInstance();
		nextButton.setOnClickListener(new ModeNextClickListener(this));
		
		viewerButton = (ImageView)findViewById(R.id.viewerBtn);
		viewerButton.setOnClickListener(this);
		cameraButton = (ImageView)findViewById(R.id.cameraBtn);
		cameraButton.setOnClickListener(this);
		
		viewerCurrent = (ImageView)findViewById(R.id.viewercurrent); 
		viewerCurrent.setOnClickListener(this);
		cameraCurrent = (ImageView)findViewById(R.id.cameraCurrent);
		cameraCurrent.setOnClickListener(this);
		
		selectedMode = AppSettings.getMode();
		//by default both buttons are shown
		viewerButton.setVisibility(View.VISIBLE);
		viewerCurrent.setVisibility(View.GONE);
		cameraCurrent.setVisibility(View.GONE);
		cameraButton.setVisibility(View.VISIBLE);
		
		// A stored value other than 1 or 2 matches neither branch. Both plain buttons then stay
		// visible, neither "current" image is shown, and Next keeps its layout state.
		if(selectedMode == 1)
		{//from setting   camera mode
			selectedMode = 1;
			cameraButton.setVisibility(View.GONE);
			cameraCurrent.setVisibility(View.VISIBLE);
			viewerCurrent.setVisibility(View.GONE);
			viewerButton.setVisibility(View.VISIBLE);
			
			nextButton.setEnabled(true);
		}
		else if(selectedMode == 2)
		{//from setting   viewer mode
			selectedMode = 2;
			viewerButton.setVisibility(View.GONE);
			viewerCurrent.setVisibility(View.VISIBLE);
			cameraCurrent.setVisibility(View.GONE);
			cameraButton.setVisibility(View.VISIBLE);
			
			nextButton.setEnabled(true);
		}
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
