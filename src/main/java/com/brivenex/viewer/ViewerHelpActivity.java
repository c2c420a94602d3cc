/*
 * Shows the help screen: it inflates its layout and sets the shared title view to the help title,
 * while the lifecycle overrides only call through to Activity and keep no state.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brivenex.R;

import java.util.ArrayList;

public class ViewerHelpActivity extends Activity {

	private static final String TAG = ViewerHelpActivity.class.getName();
	ArrayList items = new ArrayList();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewer_help);
		
		TextView title = (TextView) findViewById(R.id.titleMessage);
		title.setText(R.string.help_title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
