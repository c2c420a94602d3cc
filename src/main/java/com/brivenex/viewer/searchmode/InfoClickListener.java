/*
 * Builds the info screen's extras from ViewerIdentity and the current Wi-Fi connection, then opens
 * it.
 */
package com.brivenex.viewer.searchmode;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

import com.brivenex.viewer.InfoActivity;
import com.brivenex.viewer.ViewerIdentity;

/**
 * Opens the info screen with the viewer's name and the Wi-Fi network.
 */
public class InfoClickListener implements View.OnClickListener {
	private final CameraListActivity activity;

	public InfoClickListener(CameraListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The WifiManager is fetched from the application context, not the activity.
		WifiManager wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		Intent intent = new Intent(activity, InfoActivity.class);
		intent.putExtra("viewerName", ViewerIdentity.getId(activity));
		// The SSID is passed exactly as reported, with no parsing.
		intent.putExtra("SSID", wifi.getConnectionInfo().getSSID());
		activity.startActivity(intent);
	}
}
