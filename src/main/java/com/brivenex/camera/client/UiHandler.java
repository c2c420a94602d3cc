/*
 * Dispatches CameraClient messages on the main looper, so posts from worker threads can safely
 * touch views and start activities.
 */
package com.brivenex.camera.client;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs CameraClient's messages on the main thread: 1002 starts the server, 1004 records a clip,
 * 2006 and 2007 the viewer status, 2009 the network error, 2010 the frame rate and 2011 the http
 * address.
 */
public class UiHandler extends Handler {
	private final CameraClient client;

	public UiHandler(CameraClient client) {
		super(Looper.getMainLooper());
		this.client = client;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
			// A fresh CameraServer replaces clientListener before startServer runs.
			client.clientListener = new CameraServer();
			CameraClient.startServer(client);
			break;
		case 1004:
			// The preview stops and the camera is released before VideoCaptureActivity starts with
			// request code 0.
			client.stopPreview();
			client.releaseCamera();
			client.startActivityForResult(new Intent(client, VideoCaptureActivity.class), 0);
			break;
		case 2006:
		case 2007:
		case 2009:
			// These messages carry a String in obj. A view that is still null drops the update.
			if (client.messageText != null) {
				client.messageText.setText((String) msg.obj);
			}
			break;
		case 2010:
			if (CameraClient.fpsTextView != null) {
				CameraClient.fpsTextView.setText((String) msg.obj);
			}
			break;
		case 2011:
			if (CameraClient.ipTextView != null) {
				CameraClient.ipTextView.setText((String) msg.obj);
			}
			break;
		default:
			super.handleMessage(msg);
		}
	}
}
