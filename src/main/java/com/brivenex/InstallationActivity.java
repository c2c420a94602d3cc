/*
 * Shows the installation screen locked to portrait, sets its title from the installation_title
 * resource, and gives its Next button a NextClickListener that holds this activity. Apart from
 * onCreate, each lifecycle override just calls through to Activity.
 */
package com.brivenex;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class InstallationActivity extends Activity
{
	private static final String className = InstallationActivity.class.getName();
	ArrayList items = new ArrayList();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.installation);
		
		TextView label = (TextView)findViewById(R.id.titleMessage);
		label.setText(R.string.installation_title);

		Button nextButton = (Button)findViewById(R.id.next);
		// The listener is built with this activity, so it has the activity to act on when Next is
		// tapped.
		nextButton.setOnClickListener(new NextClickListener(this));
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
