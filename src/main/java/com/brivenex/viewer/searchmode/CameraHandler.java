/*
 * Receives messages from other threads on the main looper and routes each code to a view, a toast
 * or a dialog of CameraActivity, with msg.obj as the text. Errors and alerts also close the
 * photo-saving dialog, so its progress does not stay up after a save ends or fails. Unknown codes
 * do nothing.
 */
package com.brivenex.viewer.searchmode;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brivenex.R;

/**
 * Shows CameraActivity's messages on the main thread: 0 battery, 1 status, 2 error, 3 info, 4
 * alert.
 */
public class CameraHandler extends Handler {
	private final CameraActivity activity;

	public CameraHandler(CameraActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		String text = (String) msg.obj;
		// Once the screen is finishing or destroyed, nothing is shown, because its views and
		// window are going away.
		if (activity.isFinishing() || activity.isDestroyed()) {
			return;
		}
		switch (msg.what) {
		case 0:
			activity.batteryLevelView.setText(text);
			break;
		case 1:
			activity.fpsView.setText(text);
			break;
		case 2:
			dismissPhotoDialog();
			Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			dismissPhotoDialog();
			new AlertDialog.Builder(activity).setTitle(R.string.photo_save).setMessage(text)
					.setPositiveButton(R.string.alert_dialog_ok, null).show();
			break;
		}
	}

	private void dismissPhotoDialog() {
		if (activity.photoSaveDialog != null) {
			activity.photoSaveDialog.dismiss();
		}
	}
}
