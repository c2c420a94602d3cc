/*
 * Keeps the camera preview running behind a hidden preview surface. It borrows the Camera held in
 * CameraClient's static field, points its preview at an invisible SurfaceView in onCreate, and
 * starts the preview in onResume. Touching the screen ends the activity.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.brivenex.R;

import java.io.IOException;

public class CameraOffScreen extends Activity implements
		SurfaceHolder.Callback {

	private static final String className = CameraOffScreen.class
			.getSimpleName();
	private Camera camera;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.camera_off_screen);

		// reuse the camera opened by the client and attach it to a hidden preview
		camera = CameraClient.camera;
		final SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		final SurfaceHolder previewHolder = preview.getHolder();
		previewHolder.addCallback(this);

		try {
			camera.setPreviewDisplay(previewHolder);
		} catch (IOException e) {
			Log.e(className, "throw exception onCreate");
			e.printStackTrace();
		}

		preview.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only this reference is cleared. Neither stopPreview nor release is called here, so the
		// Camera object remains as held in CameraClient.camera.
		camera = null;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		// When the screen resumes and the client reports a disconnection, the client is flagged as
		// reconnecting before the preview is started.
		if (CameraClient.getInstance().isDisconnected()) {
			CameraClient.setReconnecting(true);
		}

		try {
			camera.startPreview();
		} catch (Exception e) {
			Log.e(className, "there is an execption in onResume");
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// leave off screen mode when the screen is touched
		if (MotionEvent.ACTION_UP == event.getAction()) {
			finish();
		}
		// Returning true for every event, ACTION_DOWN included, is what lets the later ACTION_UP
		// reach this method.
		return true;
	}
}
