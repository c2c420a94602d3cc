/*
 * Runs viewer and camera in one process over 127.0.0.1. It covers registering a found camera,
 * password checks when adding and pairing, the camera screen's rotated drawing, the rotate and
 * photo buttons, and pairing with a camera that never answers. CameraTest.startCamera provides the
 * camera, frames are pushed through the shadow camera's preview callback, and what the viewer drew
 * is read with CameraViewTest.bright.
 */
package com.brivenex.viewer.searchmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.SurfaceView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.AppSettings;
import com.brivenex.Host;
import com.brivenex.R;
import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.PasswordState;
import com.brivenex.camera.client.CameraClient;
import com.brivenex.camera.client.CameraServer;
import com.brivenex.camera.client.CameraTest;
import com.brivenex.host.ShadowHostSurfaceView;
import com.brivenex.viewer.PairingActivity;
import com.brivenex.viewer.PasswordLoader;
import com.brivenex.viewer.cameraclient.CameraViewTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
	@Before
	public void setUp() throws Exception {
		Host.giveAddress();
		PasswordState.init(Host.app());
		AppSettings.init(Host.app());
	}

	@After
	public void tearDown() {
		Host.stopAll();
	}


	@Test
	public void foundCameraIsAddedAndRegistered() {
		CameraListActivity list = DiscoveryTest.findCamera();
		// Clicking the first found camera opens dialog 2. Confirming it registers the camera,
		// removes it from the found list and, within 3 s, gives the camera exactly one viewer.
		shadowOf((ListView) list.findViewById(R.id.CameraList)).performItemClick(0);
		Host.press((AlertDialog) shadowOf(list).getDialogById(2), DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(DiscoveryTest.CAMERA_NAME), Arrays.asList(AppSettings.getCameraNames()));
		assertEquals(null, DiscoveryTest.listed(DiscoveryTest.CAMERA_NAME));
		assertTrue(Host.waitFor(() -> ConnectionManager.getViewers().size() == 1, 3000));
	}

	@Test
	public void cameraWithPasswordAsksForItAndRefusesAWrongOne() {
		CameraClient camera = CameraTest.startCamera();
		assertTrue(Host.waitFor(() -> CameraServer.getPort() > 0, 3000));
		// The password is set while the camera's settings screen is open, and that screen's
		// result, code 2, is then delivered to the camera.
		shadowOf(camera).clickMenuItem(R.id.camera_settings);
		Intent settings = Host.nextStarted(camera);
		PasswordState.setPassword("s3cret");
		shadowOf(camera).receiveResult(settings, 2, null);
		CameraListActivity list = Host.start(CameraListActivity.class);
		// Once the list finds a camera that has a password, it asks for the password in dialog 3.
		assertTrue(Host.waitFor(() -> shadowOf(list).getDialogById(3) != null && shadowOf(list).getDialogById(3).isShowing(), 15000));
		AlertDialog password = (AlertDialog) shadowOf(list).getDialogById(3);
		((TextView) password.findViewById(R.id.password)).setText("wrong");
		Host.press(password, DialogInterface.BUTTON_POSITIVE);
		// A wrong password shows error dialog 1 and registers nothing. After that dialog is
		// dismissed, the same password dialog is used again with the right password.
		assertTrue(shadowOf(list).getDialogById(1).isShowing());
		assertEquals(0, AppSettings.getCameraNames().length);
		Host.press((AlertDialog) shadowOf(list).getDialogById(1), DialogInterface.BUTTON_POSITIVE);
		((TextView) password.findViewById(R.id.password)).setText("s3cret");
		Host.press(password, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Arrays.asList(DiscoveryTest.CAMERA_NAME), Arrays.asList(AppSettings.getCameraNames()));
	}

	/**
	 * Starts the camera and waits until it listens and is connected. It then opens the camera
	 * screen with an empty password and waits until ConnectionManager reports it as watched.
	 */
	private static CameraActivity watch() {
		CameraTest.startCamera();
		assertTrue(Host.waitFor(() -> CameraServer.getPort() > 0 && CameraClient.getInstance().isDisconnected() == false, 3000));
		Intent intent = new Intent(Host.app(), CameraActivity.class).putExtra("name", "Hall camera").putExtra("alias", "Hall")
				.putExtra("address", "127.0.0.1").putExtra("port", CameraServer.getPort()).putExtra("password", "");
		CameraActivity activity = Host.start(CameraActivity.class, intent);
		assertTrue(Host.waitFor(ConnectionManager::isWatched, 3000));
		return activity;
	}

	/** Gives the camera a frame of these brightnesses on its left and right, and waits for it to be drawn. */
	private static void drawFrame(CameraActivity activity, int left, int right) {
		SurfaceView view = activity.findViewById(R.id.camera_view);
		ShadowHostSurfaceView.HostSurfaceHolder holder = (ShadowHostSurfaceView.HostSurfaceHolder) view.getHolder();
		// The post count taken before feeding is the baseline, so the frame counts as drawn only
		// once the holder is posted to again.
		int posts = holder.getPosts();
		byte[] frame = CameraTest.frame(20);
		int width = CameraClient.camera.getParameters().getPreviewSize().width;
		// In a YUV 4:2:0 frame such as NV21, the first two thirds are the luma plane, stored row
		// by row, so i % width is the column. For example, with width 8, columns 0 to 3 take left
		// and columns 4 to 7 take right.
		for (int i = 0; i < frame.length * 2 / 3; i++) {
			frame[i] = (byte) (i % width < width / 2 ? left : right);
		}
		shadowOf(CameraClient.camera).invokePreviewCallback(frame);
		assertTrue(Host.waitFor(() -> holder.getPosts() > posts, 5000));
	}

	@Test
	public void cameraScreenDrawsTheCameraTurnedByStoredRotation() {
		AppSettings.setRotation("Hall camera", 270);
		CameraActivity activity = watch();
		assertEquals("Hall", ((TextView) activity.findViewById(R.id.titleMessage)).getText().toString());
		SurfaceView view = activity.findViewById(R.id.camera_view);
		// A stored rotation of 270 puts the frame's right half on top and its left half below. The
		// four frames cover every mix of dark and bright halves, so a picture left over from an
		// earlier frame cannot pass.
		int[][] frames = { { 20, 230 }, { 230, 20 }, { 230, 230 }, { 20, 20 } };
		for (int[] frame : frames) {
			drawFrame(activity, frame[0], frame[1]);
			assertEquals(frame[1] > 128, CameraViewTest.bright(view, 0.5, 0.3));
			assertEquals(frame[0] > 128, CameraViewTest.bright(view, 0.5, 0.7));
		}

		// The viewer leaves the screen and comes back: the picture is drawn again.
		Host.controller(activity).pause().stop().restart().resume();
		ShadowHostSurfaceView.HostSurfaceHolder holder = (ShadowHostSurfaceView.HostSurfaceHolder) view.getHolder();
		int posts = holder.getPosts();
		// A frame is fed on every check, because only a frame that arrives after the resume can
		// raise the post count.
		assertTrue(Host.waitFor(() -> {
			shadowOf(CameraClient.camera).invokePreviewCallback(CameraTest.frame(20));
			return holder.getPosts() > posts;
		}, 5000));
	}

	@Test
	public void rotateStoresTheNextQuarterTurn() {
		AppSettings.setRotation("Hall camera", 90);
		CameraActivity activity = watch();
		// One press turns the stored 90 into 180, the next quarter turn.
		activity.findViewById(R.id.rotateImage).performClick();
		assertEquals(180, AppSettings.getRotation("Hall camera"));
	}

	@Test
	public void photoButtonSavesFrameToGalleryAndShowsItsName() {
		CameraActivity activity = watch();
		// The save dialog shows at once, and saving happens with the next drawn frame. After that,
		// a new alert titled photo_save gives the saved name and the save dialog is closed.
		activity.findViewById(R.id.photoImage).performClick();
		assertTrue(activity.photoSaveDialog.isShowing());
		drawFrame(activity, 20, 230);
		String title = activity.getString(R.string.photo_save);
		assertTrue(Host.waitFor(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 3000));
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		assertTrue(message, message.startsWith("Saved " + activity.getString(R.string.photo_desc)));
		assertFalse(activity.photoSaveDialog.isShowing());
	}

	@Test
	public void pairingRefusesWrongPasswordAndOffersPreviewForRightOne() {
		PasswordState.setPassword("s3cret");
		CameraTest.startCamera();
		Intent intent = new Intent(Host.app(), PairingActivity.class).putExtra("name", "Hall camera")
				.putExtra("address", "127.0.0.1").putExtra("port", CameraServer.getPort());
		PasswordLoader.save(Host.app(), "wrong");
		PairingActivity refused = Host.start(PairingActivity.class, intent);
		// The stored wrong password makes pairing finish by itself with result code 2.
		assertTrue(Host.waitFor(refused::isFinishing, 3000));
		assertEquals(2, shadowOf(refused).getResultCode());

		PasswordLoader.save(Host.app(), "s3cret");
		PairingActivity paired = Host.start(PairingActivity.class, intent);
		assertTrue(Host.waitFor(() -> shadowOf(paired).getDialogById(0) != null, 3000));
		AlertDialog success = (AlertDialog) shadowOf(paired).getDialogById(0);
		assertTrue(success.isShowing());
		// On success, dialog 0 offers a preview, and its negative button starts CameraActivity.
		Host.press(success, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(CameraActivity.class.getName(), Host.nextStarted(paired).getComponent().getClassName());
	}

	@Test
	public void pairingWithASilentCameraKeepsTheScreenUpUntilItGivesUp() throws Exception {
		// A socket that is never accepted lets the connection open but never answers. Pairing must
		// stay up at first, then finish with result 2 within 10 s.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			Intent intent = new Intent(Host.app(), PairingActivity.class).putExtra("name", "Hall camera")
					.putExtra("address", "127.0.0.1").putExtra("port", silent.getLocalPort());
			PairingActivity pairing = Host.start(PairingActivity.class, intent);
			assertFalse(pairing.isFinishing());
			assertTrue(Host.waitFor(pairing::isFinishing, 10000));
			assertEquals(2, shadowOf(pairing).getResultCode());
		}
	}
}
