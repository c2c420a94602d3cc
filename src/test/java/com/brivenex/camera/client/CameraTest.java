/*
 * Covers the camera screen itself: opening and previewing the camera, turning preview frames into
 * JPEGs, applying the result codes its settings screens return, the screen-off view,
 * motion-triggered recording and the wake lock across lifecycle changes. startCamera and frame are
 * shared with the other camera test classes. frame sizes its output from the static
 * CameraClient.camera, so it may only be called after startCamera. Preferences the camera uses are
 * written to the "camera" shared preferences before startCamera.
 */
package com.brivenex.camera.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivenex.AppSettings;
import com.brivenex.Host;
import com.brivenex.InstallationActivity;
import com.brivenex.R;
import com.brivenex.camera.PasswordState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
	@After
	public void tearDown() {
		Host.stopAll();
	}

	/** Starts the camera screen and waits for its preview. */
	public static CameraClient startCamera() {
		CameraClient client = Host.start(CameraClient.class);
		// The static camera field may not be set yet when start returns, so it is polled for up to
		// 5 s until it is non-null and previewing.
		assertTrue(Host.waitFor(() -> CameraClient.camera != null && shadowOf(CameraClient.camera).isPreviewing(), 5000));
		return client;
	}

	/** An NV21 frame of the preview's size, all of one brightness with a pattern on it. */
	public static byte[] frame(int brightness) {
		Camera.Size size = CameraClient.camera.getParameters().getPreviewSize();
		// NV21 holds a full luma plane plus half as many chroma bytes, so a 640x480 preview needs
		// 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < nv21.length; i++) {
			// Luma bytes get brightness plus i*7919 % 31, a value from 0 to 30, so texture varies
			// across the frame: for brightness 100, byte 1 is 100 + 14 = 114. Chroma bytes are all
			// 128, and the byte cast keeps only the low eight bits.
			nv21[i] = (byte) (i < size.width * size.height ? brightness + (i * 7919 % 31) : 128);
		}
		return nv21;
	}

	@Test
	public void cameraScreenOpensCameraPreviewsAndWaitsForPairing() {
		CameraClient client = startCamera();
		assertEquals(client.getString(R.string.wait_for_pairing), ((TextView) client.findViewById(R.id.titleMessage)).getText().toString());
		assertEquals(client.getString(R.string.step3_tips), ((TextView) client.findViewById(R.id.messagetext)).getText().toString());
		assertEquals(90, shadowOf(CameraClient.camera).getDisplayOrientation());
		assertTrue(((ViewGroup) client.findViewById(R.id.title)).getChildAt(0).isShown());
	}

	@Test
	public void previewFrameBecomesJpegSmallerAtLowerQuality() {
		startCamera();
		CameraClient.setPreviewCallback(true);
		byte[] nv21 = frame(60);
		CameraClient.getController().setQuality(95);
		shadowOf(CameraClient.camera).invokePreviewCallback(nv21);
		byte[] high = CameraClient.getController().getFrame();
		CameraClient.getController().setQuality(10);
		shadowOf(CameraClient.camera).invokePreviewCallback(nv21);
		byte[] low = CameraClient.getController().getFrame();
		// Every JPEG starts with FF D8, and the same frame at quality 10 must compress to fewer
		// bytes than at 95.
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xD8 }, Arrays.copyOf(high, 2));
		assertTrue(low.length < high.length);
		// The frame array is handed back to the camera as a callback buffer after conversion, so
		// it is reused for the next frame.
		assertTrue(shadowOf(CameraClient.camera).getAddedCallbackBuffers().contains(nv21));
	}

	@Test
	public void resultTwoAppliesQualityWhiteBalanceAndNightMode() {
		CameraClient client = startCamera();
		PasswordState.setVideoQuality("Low");
		PasswordState.setWhiteBalance("Daylight");
		client.getSharedPreferences("camera", Context.MODE_PRIVATE).edit().putBoolean("night_mode", true).commit();
		// Result 2 rereads PasswordState and the night_mode preference: Low gives JPEG quality 30
		// and video size 320x240.
		client.onActivityResult(0, 2, null);
		Camera.Parameters parameters = CameraClient.camera.getParameters();
		assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, parameters.getWhiteBalance());
		assertEquals(Camera.Parameters.SCENE_MODE_NIGHT, parameters.getSceneMode());
		assertEquals(30, CameraClient.getController().getQuality());
		assertEquals("320x240", PasswordState.getVideoSize());
	}

	@Test
	public void resultOneReturnsToLauncherWithStateCleared() {
		CameraClient client = startCamera();
		PasswordState.setPassword("secret");
		AppSettings.setMode(1);
		// Result 1 resets the stored mode to 0, clears the password and finishes into the
		// launcher.
		client.onActivityResult(0, 1, null);
		assertTrue(client.isFinishing());
		assertEquals(InstallationActivity.class.getName(), Host.nextStarted(client).getComponent().getClassName());
		assertEquals(0, AppSettings.getMode());
		assertFalse(PasswordState.isSet());
	}

	@Test
	public void screenOffKeepsPreviewAndTouchReturns() {
		CameraClient client = startCamera();
		client.findViewById(R.id.switch_preview).performClick();
		Intent intent = Host.nextStarted(client);
		assertEquals(CameraOffScreen.class.getName(), intent.getComponent().getClassName());
		CameraOffScreen off = Host.start(CameraOffScreen.class, intent);
		assertTrue(shadowOf(CameraClient.camera).isPreviewing());
		off.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(off.isFinishing());
	}

	@Test
	public void motionWithRecordModeRecordsAClipThenResets() {
		Host.app().getSharedPreferences("camera", Context.MODE_PRIVATE).edit()
				.putInt("motion_detection", 1).putInt("motion_mode", 1).commit();
		CameraClient client = startCamera();
		shadowOf(CameraClient.camera).invokePreviewCallback(frame(20));
		shadowOf(CameraClient.camera).invokePreviewCallback(frame(200));
		// The condition is never true, so this only waits 100 ms for the recording to begin.
		Host.waitFor(() -> false, 100);
		assertTrue(CameraClient.getController().isRecording());
		Intent intent = Host.nextStarted(client);
		assertEquals(VideoCaptureActivity.class.getName(), intent.getComponent().getClassName());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		VideoCaptureActivity capture = Host.start(VideoCaptureActivity.class, intent);
		Host.waitFor(() -> shadowOf(capture.recorder).getState() == ShadowMediaRecorder.STATE_RECORDING, 3000);
		assertTrue(shadowOf(capture.recorder).getOutputPath().endsWith(".3gp"));
		assertEquals(30000, shadowOf(capture.recorder).getMaxDuration());
		// Firing the max-duration event directly ends the recording screen without waiting out the
		// 30000 ms cap.
		shadowOf(capture.recorder).getInfoListener().onInfo(capture.recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		Host.waitFor(capture::isFinishing, 1000);
		assertTrue(capture.isFinishing());

		// Result 3 from the recording screen clears the recording flag, and the preview starts
		// again.
		client.onActivityResult(0, 3, null);
		assertFalse(CameraClient.getController().isRecording());
		assertTrue(Host.waitFor(() -> CameraClient.camera != null && shadowOf(CameraClient.camera).isPreviewing(), 5000));
	}

	@Test
	public void recordingScreenEndsWhenItsFileCannotBeMade() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Points external storage at a directory under the cache that nothing here creates, so the
		// recording screen cannot make its file and must finish within 3 s.
		ShadowEnvironment.setExternalStorageDirectory(new File(Host.app().getCacheDir(), "removed").toPath());
		VideoCaptureActivity capture = Host.start(VideoCaptureActivity.class);
		assertTrue(Host.waitFor(capture::isFinishing, 3000));
	}

	@Test
	public void cameraScreenComesBackWithoutItsCameraAndLetsGoOfItsWakeLock() {
		Host.app().getSharedPreferences("camera", Context.MODE_PRIVATE).edit().putBoolean("auto_focus", true).commit();
		CameraClient client = startCamera();
		ActivityController<CameraClient> lifecycle = Host.controller(client);
		ShadowPowerManager power = shadowOf((PowerManager) client.getSystemService(Context.POWER_SERVICE));
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		// The screen goes off and a recording takes the camera; the camera screen comes back
		// without it.
		power.setIsScreenOn(false);
		client.handler.sendEmptyMessage(1004);
		assertTrue(Host.waitFor(() -> CameraClient.camera == null, 1000));
		// Pausing and resuming with no camera held, then pausing once the screen is on again, must
		// leave the wake lock released.
		lifecycle.pause().resume();
		power.setIsScreenOn(true);
		lifecycle.pause();
		assertFalse(wakeLock.isHeld());

		// The lock must also stay released when the screen is off at pause and the activity is
		// stopped and destroyed.
		lifecycle.resume();
		power.setIsScreenOn(false);
		lifecycle.pause().stop().destroy();
		assertFalse(wakeLock.isHeld());
	}
}
