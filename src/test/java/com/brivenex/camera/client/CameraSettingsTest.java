/*
 * Exercises the camera-side settings screens. Most tests open CameraPreviewChange through the
 * camera screen's menu, tap rows by their stored id and answer the dialog each row opens. Choices
 * land in PasswordState, and the result code the screen sets tells CameraClient what to apply when
 * handed to onActivityResult. setUp initialises PasswordState against the test application before
 * any screen reads it. Other tests cover the viewers list, the change-to-viewer rows, and the
 * device info and help screens fed by intent extras.
 */
package com.brivenex.camera.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.AboutActivity;
import com.brivenex.FAQActivity;
import com.brivenex.Host;
import com.brivenex.R;
import com.brivenex.camera.CameraSettingActivity;
import com.brivenex.camera.PasswordState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
	@Before
	public void setUp() {
		PasswordState.init(Host.app());
	}

	@After
	public void tearDown() {
		Host.stopAll();
	}

	/**
	 * Kept across calls to openSettings so a second opening goes through the same camera screen.
	 */
	private CameraClient camera;

	/** Opens the settings from the camera screen's menu. */
	private CameraPreviewChange openSettings() {
		if (camera == null) {
			camera = CameraTest.startCamera();
		}
		shadowOf(camera).clickMenuItem(R.id.camera_settings);
		// The menu click only fires an intent; the settings screen is started from it so it
		// receives whatever extras the camera screen put in.
		return Host.start(CameraPreviewChange.class, Host.nextStarted(camera));
	}

	/** Taps the row whose "id" is given, and returns the dialog it opened. */
	private static AlertDialog tapRow(CameraPreviewChange settings, int id) {
		ListView list = settings.findViewById(R.id.settingList);
		// Row positions can shift with state, so rows are matched by their "id" entry rather than
		// by position; if nothing matches, nothing is clicked.
		for (int i = 0; i < settings.items.size(); i++) {
			if ((Integer) ((Map) settings.items.get(i)).get("id") == id) {
				shadowOf(list).performItemClick(i);
			}
		}
		// Row 1 opens its dialog under id 2, every other row under its own id; rows such as 7 and
		// 8 start a screen instead, and their result is not used.
		return (AlertDialog) shadowOf(settings).getDialogById(id == 1 ? 2 : id);
	}


	@Test
	public void resetEndsWithResultOne() {
		CameraPreviewChange settings = openSettings();
		// Confirming row 0 ends the screen with result 1, the code CameraTest shows sending the
		// camera back to the launcher.
		Host.press(tapRow(settings, 0), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(settings).getResultCode());
		assertTrue(settings.isFinishing());
	}

	@Test
	public void chosenQualityAndWhiteBalanceAreStoredWithResultTwo() {
		CameraPreviewChange settings = openSettings();
		AlertDialog quality = tapRow(settings, 3);
		// Item 2 of the quality list is High; confirming stores it, updates the row's subcontent
		// and sets result 2.
		shadowOf(quality.getListView()).performItemClick(2);
		Host.press(quality, DialogInterface.BUTTON_POSITIVE);
		assertEquals("High", PasswordState.getVideoQuality());
		assertEquals("High", settings.videoQualityItem.get("subcontent"));
		assertEquals(2, shadowOf(settings).getResultCode());

		AlertDialog balance = tapRow(settings, 4);
		assertEquals("Auto", settings.whiteBalanceItem.get("subcontent"));
		shadowOf(balance.getListView()).performItemClick(2);
		// Cancelling after picking Daylight leaves the stored white balance empty; only the
		// positive button writes the choice.
		Host.press(balance, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", PasswordState.getWhiteBalance());
		shadowOf(balance.getListView()).performItemClick(2);
		Host.press(balance, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Daylight", PasswordState.getWhiteBalance());
		// Handing result 2 to the camera applies both choices: Daylight becomes the camera's white
		// balance and High sets the JPEG quality to 90.
		camera.onActivityResult(0, shadowOf(settings).getResultCode(), null);
		assertEquals(Camera.Parameters.WHITE_BALANCE_DAYLIGHT, CameraClient.camera.getParameters().getWhiteBalance());
		assertEquals(90, CameraClient.getController().getQuality());
	}

	@Test
	public void passwordIsSetAndAddsChangePasswordRowNextTime() {
		CameraPreviewChange settings = openSettings();
		AlertDialog password = tapRow(settings, 1);
		((TextView) password.findViewById(R.id.password)).setText("s3cret");
		Host.press(password, DialogInterface.BUTTON_POSITIVE);
		assertTrue(PasswordState.isSet());
		assertEquals("s3cret", PasswordState.getPassword());
		// A fresh screen builds its rows from PasswordState, so with a password set the third row
		// offers to change it.
		CameraPreviewChange again = openSettings();
		assertEquals(again.getString(R.string.change_password), ((Map) again.items.get(2)).get("content"));
	}

	@Test
	public void faqAndAboutRowsOpenTheirScreens() {
		CameraPreviewChange settings = openSettings();
		tapRow(settings, 7);
		assertEquals(FAQActivity.class.getName(), Host.nextStarted(settings).getComponent().getClassName());
		tapRow(settings, 8);
		assertEquals(AboutActivity.class.getName(), Host.nextStarted(settings).getComponent().getClassName());
	}

	/**
	 * Dialog 1 is the delete confirmation, and its message must name the viewer before it is
	 * confirmed.
	 */
	private static void confirmDelete(CameraViewerActivity viewers, String name) {
		AlertDialog dialog = (AlertDialog) shadowOf(viewers).getDialogById(1);
		assertEquals(viewers.getString(R.string.delete_paired_viewer_desc, name), shadowOf(dialog).getMessage().toString());
		Host.press(dialog, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void deletingViewersUpdatesListsAndStoredPairs() {
		PasswordState.setPairedViewers(Arrays.asList("Pixel A", "Pixel B"));
		CameraViewerActivity viewers = Host.start(CameraViewerActivity.class);
		ListView paired = viewers.findViewById(R.id.pairedList);
		// Position 0 both times, since deleting the first viewer moves the second one up.
		shadowOf(paired).performItemClick(0);
		confirmDelete(viewers, "Pixel A");
		assertEquals(Arrays.asList("Pixel B"), Arrays.asList(PasswordState.getPairedViewers()));
		shadowOf(paired).performItemClick(0);
		confirmDelete(viewers, "Pixel B");
		assertEquals(0, PasswordState.getPairedViewers().length);
		assertEquals(viewers.getString(R.string.camera_viewer_no_paired_viewer), paired.getItemAtPosition(0));
		assertEquals(viewers.getString(R.string.camera_viewer_paired, 0), ((TextView) viewers.findViewById(R.id.paired)).getText().toString());

		// With nothing connected the list holds only its placeholder, and clicking it opens no
		// dialog.
		shadowOf((ListView) viewers.findViewById(R.id.connectingList)).performItemClick(0);
		assertEquals(null, shadowOf(viewers).getDialogById(0));
	}

	private static void confirmChangeToViewer(Activity screen) {
		shadowOf((ListView) screen.findViewById(R.id.settingList)).performItemClick(0);
		Host.press((AlertDialog) shadowOf(screen).getDialogById(0), DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void changeToViewerEndsWithResultOneAndAdvancedRowOpensSettings() {
		confirmChangeToViewer(Host.start(CameraSettingActivity.class));
		// Lists in these extras are semicolon-separated; the same intent is reused for a second
		// start below.
		Intent extras = new Intent(Host.app(), CameraClientSetting.class).putExtra("preview_size_list", "Low;High")
				.putExtra("current_preview_size", "High").putExtra("white_balance_list", "Auto").putExtra("current_white_balance", "Auto");
		CameraClientSetting setting = Host.start(CameraClientSetting.class, extras);
		// Row 1 starts CameraPreviewChange, which is then started from that very intent to check
		// it shows High as the quality.
		shadowOf((ListView) setting.findViewById(R.id.settingList)).performItemClick(1);
		Intent advanced = Host.nextStarted(setting);
		assertEquals(CameraPreviewChange.class.getName(), advanced.getComponent().getClassName());
		CameraPreviewChange settings = Host.start(CameraPreviewChange.class, advanced);
		assertEquals("High", settings.videoQualityItem.get("subcontent"));
		confirmChangeToViewer(Host.start(CameraClientSetting.class, extras));
	}

	@Test
	public void deviceInfoAndHelpShowWhatTheyAreGiven() {
		// The codes 17 and 256 must come out as NV21 and JPEG, each name followed by "; ", and
		// each size is followed by a newline.
		DeviceInfo info = Host.start(DeviceInfo.class, new Intent(Host.app(), DeviceInfo.class)
				.putExtra("preview_format_list", "17;256").putExtra("preview_size_list", "640x480;320x240").putExtra("preview_fps_range", "15-30"));
		assertEquals("NV21; JPEG; ", ((TextView) info.findViewById(R.id.preview_format_list)).getText().toString());
		assertEquals("640x480\n320x240\n", ((TextView) info.findViewById(R.id.preview_sizes_list)).getText().toString());
		CameraHelpActivity help = Host.start(CameraHelpActivity.class, new Intent(Host.app(), CameraHelpActivity.class)
				.putExtra("cameraName", "Hall").putExtra("viewerName", "Pixel").putExtra("SSID", "HomeWifi"));
		assertEquals("HomeWifi", ((TextView) help.findViewById(R.id.SSIDMessage)).getText().toString());
		assertEquals("Hall", ((TextView) help.findViewById(R.id.titleMessage)).getText().toString());
	}
}
