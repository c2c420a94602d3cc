/*
 * Opens SelectModeActivity on top of the given activity without finishing it, so Back returns to
 * the installation screen.
 */
package com.brivenex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Next on the installation screen: opens the mode selection.
 */
public class NextClickListener implements View.OnClickListener
{
	private final Activity activity;

	public NextClickListener(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.startActivity(new Intent(activity, SelectModeActivity.class));
	}
}
