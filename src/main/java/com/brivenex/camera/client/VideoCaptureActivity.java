/*
 * Records camera video, capped at 30 seconds, into a temporary .3gp file on external storage while
 * the preview fills the screen. onCreate opens and unlocks the camera and creates the
 * MediaRecorder. Recording starts once the preview surface reports its size in surfaceChanged.
 * onPause stops and releases both and finishes, so leaving the screen ends the capture. Without
 * mounted external storage it shows a toast and finishes at once.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.brivenex.R;

import java.io.File;
import java.io.IOException;

public class VideoCaptureActivity extends Activity implements
		SurfaceHolder.Callback {
	static final String TAG = VideoCaptureActivity.class.getSimpleName();
	private SurfaceView previewSurface;
	private PowerManager powerManager;
	private PowerManager.WakeLock wakeLock;
	private SurfaceHolder surfaceHolder;

	/**
	 * Recording limit in milliseconds, passed to setMaxDuration; 30000 ms is 30 seconds.
	 */
	private final int maxDuration = 30000;

	private final Handler handler;

	private File storageDir;
	private File outputFile;

	MediaRecorder recorder;

	/**
	 * Set in onCreate, used by onPause to set the result, and cleared in onDestroy.
	 */
	static VideoCaptureActivity instance;

	Camera camera;

	public VideoCaptureActivity() {
		handler = new RecordingHandler(this);
	}

	/**
	 * MediaRecorder calls must come in this order: reset, then camera and source, then output
	 * format, then encoder and size, then output file, then prepare and start. Setting the encoder
	 * before the format, for instance, throws IllegalStateException. The camera must already be
	 * unlocked, as onCreate does.
	 */
	final void startRecording() {
		recorder.reset();
		recorder.setCamera(camera);
		recorder.setPreviewDisplay(surfaceHolder.getSurface());

		recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
		recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		recorder.setVideoSize(176, 144);

		try {
			// createTempFile puts random digits between the prefix and the suffix, so each
			// recording gets a new file in storageDir.
			outputFile = File.createTempFile("briveNex_video", ".3gp",
					storageDir);
		} catch (IOException e) {
			// Without a file nothing can be recorded, so the screen ends.
			e.printStackTrace();
			finish();
			return;
		}
		recorder.setOutputFile(outputFile.getAbsolutePath());

		recorder.setMaxDuration(maxDuration);
		try {
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		setContentView(R.layout.video_capture);
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		// The screen-bright wake lock keeps the display on while this screen is open; onDestroy
		// releases it.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BackLight");
		if (wakeLock != null) {
			wakeLock.acquire();
		}
		previewSurface = (SurfaceView) findViewById(R.id.mediarecorder_Surfaceview);

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory();

			SurfaceHolder holder = previewSurface.getHolder();
			holder.addCallback(this);

			holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
			camera = Camera.open();
			camera.setDisplayOrientation(90);
			camera.setPreviewCallback(new PreviewCallbackListener(this));
			// Unlocking lets the MediaRecorder take the camera over in startRecording.
			camera.unlock();
			if (recorder == null) {
				recorder = new MediaRecorder();
				recorder.setOnInfoListener(new RecorderInfoListener(this));
			}
		} else {
			Toast.makeText(this, "No SD Card", Toast.LENGTH_LONG).show();
			this.finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The shared instance is cleared only if it still points at this object, so an instance
		// set by a later onCreate is kept.
		if (instance == this) {
			instance = null;
		}
		if (wakeLock != null) {
			wakeLock.release();
		}

		if (camera != null) {
			camera.release();
			camera = null;
		}

		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the screen can only be left some other way, and that path goes
		// through onPause.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		super.onPause();
		instance.setResult(3, null);
		if (recorder != null) {
			// A recorder that never started throws on stop.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}

		if (camera != null) {
			camera.release();
			camera = null;
		}
		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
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
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Recording starts here, once the surface has a format and size. Each further call starts
		// it again from reset.
		this.surfaceHolder = holder;
		startRecording();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		previewSurface = null;
		this.surfaceHolder = null;
		recorder = null;
	}

}
