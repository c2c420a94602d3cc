/*
 * Lock-guarded state shared by the preview callback and the threads that send frames: the newest
 * JPEG, the compression quality, and the motion and recording flags. putFrame stores frames, and
 * senders block in waitForFrame until a new one arrives. detectMotion compares sampled brightness
 * with the previous frame and calls CameraClient.onMotionEvent when it sees motion.
 */
package com.brivenex.camera.client;

/**
 * Holds the newest JPEG frame for the viewers and browsers, the JPEG quality, and the motion
 * detection that starts a recording.
 */
public class CameraEngine {
	/** Mean change of the sampled brightness, out of 255, that counts as motion. */
	private static final int MOTION_THRESHOLD = 20;

	/**
	 * Only every 16th brightness byte is sampled, so a 640x480 frame gives 19200 samples.
	 */
	private static final int SAMPLE_STEP = 16;

	private byte[] frame;

	private int quality;

	private boolean detecting, recordMode, recording;

	private int[] lastSamples;

	public synchronized void init() {
		frame = null;
		lastSamples = null;
		recording = false;
	}

	public synchronized void setQuality(int quality) {
		this.quality = quality;
	}

	public synchronized int getQuality() {
		return quality;
	}

	public synchronized void setDetecting(boolean detecting) {
		this.detecting = detecting;
		// Dropping the old samples makes the next frame a fresh baseline rather than a comparison.
		lastSamples = null;
	}

	public synchronized void setRecordMode(boolean recordMode) {
		this.recordMode = recordMode;
	}

	public synchronized boolean isRecordMode() {
		return recordMode;
	}

	public synchronized void startRecording() {
		recording = true;
	}

	public synchronized boolean isRecording() {
		return recording;
	}

	/** After a recording: detection starts over. */
	public synchronized void reset() {
		recording = false;
		lastSamples = null;
	}

	/** Keeps the newest frame and wakes whoever waits for one. */
	public synchronized void putFrame(byte[] jpeg) {
		frame = jpeg;
		notifyAll();
	}

	public synchronized byte[] getFrame() {
		return frame;
	}

	/** Waits up to timeout ms for a frame other than last; returns the newest frame. */
	public synchronized byte[] waitForFrame(byte[] last, long timeout) throws InterruptedException {
		// Compares identity, not contents, so a sender passes the array it last sent. putFrame's
		// notifyAll ends the wait early.
		if (frame == last) {
			wait(timeout);
		}
		return frame;
	}

	/**
	 * Compares the brightness of a preview frame (its first width x height bytes, as in NV21) with
	 * the last one, and reports a change to the camera screen.
	 */
	public void detectMotion(byte[] luminance, int width, int height) {
		boolean moved = false;
		synchronized (this) {
			if (!detecting || recording) {
				return;
			}
			int count = width * height / SAMPLE_STEP;
			int[] samples = new int[count];
			long difference = 0;
			for (int i = 0; i < count; i++) {
				samples[i] = luminance[i * SAMPLE_STEP] & 0xFF;
				if (lastSamples != null) {
					difference += Math.abs(samples[i] - lastSamples[i]);
				}
			}
			// The first frame after a reset only sets the baseline. For example, a total
			// difference of 400000 over 19200 samples averages 20 in integer division, which
			// counts as motion.
			moved = lastSamples != null && count > 0 && difference / count >= MOTION_THRESHOLD;
			lastSamples = samples;
		}
		// The camera screen is told after the lock is left, so the engine stays free while the
		// screen reacts.
		CameraClient client = CameraClient.getInstance();
		if (moved && client != null) {
			client.onMotionEvent();
		}
	}
}
