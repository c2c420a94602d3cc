package com.brivenex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Static FAQ screen; only the title label is filled in from code.
 */
public class FAQActivity extends Activity
{
	private static final String className = FAQActivity.class.getName();
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.faq);
		
		// Same title id as the installation and mode selection screens.
		TextView label = (TextView)findViewById(R.id.titleMessage);
		label.setText(R.string.faq_title);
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
