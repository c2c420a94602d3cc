/*
 * Watches the MediaRecorder's info events and acts only on the one that reports the maximum
 * duration was reached.
 */
package com.brivenex.camera.client;

import android.media.MediaRecorder;

/**
 * The clip's time limit ends the recording screen.
 */
public class RecorderInfoListener implements MediaRecorder.OnInfoListener {
	private final VideoCaptureActivity activity;

	public RecorderInfoListener(VideoCaptureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfo(MediaRecorder recorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			// A handler on the main looper does the finishing, so the activity is never finished
			// from the recorder's callback thread.
			new RecordingHandler(activity).sendEmptyMessage(what);
		}
	}
}
