/*
 * Shows the about screen and fills its version label with the version string resource followed by
 * the installed package's versionName. The lifecycle overrides only pass through to Activity.
 */
package com.brivenex;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

public class AboutActivity extends Activity
{
	private static final String className = AboutActivity.class.getName();

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		try 
		{
			// The lookup is for this app's own package name. If it throws, the stack trace is
			// printed and the version label keeps whatever text the layout gives it; e.g. a
			// resource reading "Version " and versionName "2.0" would show "Version 2.0".
			String version = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
			
			TextView versionLabel = (TextView)findViewById(R.id.version);
			versionLabel.setText(this.getResources().getString(R.string.version) + version);
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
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
