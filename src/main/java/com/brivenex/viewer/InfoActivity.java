/*
 * Shows, in portrait only, a viewer name and an SSID passed in through the starting intent's
 * extras under the keys viewerName and SSID.
 */
package com.brivenex.viewer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import com.brivenex.R;

public class InfoActivity extends Activity {

	private static final String TAG = InfoActivity.class.getName();

	private String ssid;
	private String viewerName;

	@Override
	public void onBackPressed() {
		// Back closes the activity without setting a result.
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.info);
		
		Bundle bundle = getIntent().getExtras();
		viewerName = bundle.getString("viewerName");
		// Keys are case-sensitive: this one is upper case, unlike viewerName.
		ssid = bundle.getString("SSID");
		
		TextView title = (TextView) findViewById(R.id.titleMessage);
		title.setText(R.string.info);
		TextView ssidView = (TextView) findViewById(R.id.SSIDMessage);
		ssidView.setText(ssid);
		TextView viewerNameView = (TextView) findViewById(R.id.viewerName);
		viewerNameView.setText(viewerName);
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
