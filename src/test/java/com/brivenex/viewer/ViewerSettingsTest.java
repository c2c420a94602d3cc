/*
 * Drives the viewer's settings screens under Robolectric and checks both what they show and what
 * they store in AppSettings: the global settings list, the per-camera rename and delete dialogs,
 * the account button, and the info and help screens. Each test starts its screen through Host,
 * works list rows and managed dialogs by position and id, and reads the results back from
 * AppSettings. setUp supplies the two registered cameras, and tearDown ends the screens that a
 * test started.
 */
package com.brivenex.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.AppSettings;
import com.brivenex.Host;
import com.brivenex.InstallationActivity;
import com.brivenex.R;
import com.brivenex.viewer.cameraclient.SetCameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ViewerSettingsTest {
	@Before
	public void setUp() {
		// AppSettings is initialised before any camera is added. The two names give the rename
		// test a camera to rename and the delete test a camera that should remain.
		AppSettings.init(Host.app());
		AppSettings.addCamera("Hall camera");
		AppSettings.addCamera("Yard camera");
	}

	@After
	public void tearDown() {
		Host.stopAll();
	}


	@Test
	public void videoInformationRowFlipsCheckboxAndSetting() {
		// Row 2 of the settings list has a checkbox tied to the debug-info setting, and it starts
		// unchecked. Each click flips both the checkbox and the setting, while row 0 keeps its
		// checkbox hidden.
		ViewerSettingActivity settings = Host.start(ViewerSettingActivity.class);
		ListView list = settings.findViewById(R.id.settingList);
		CheckBox checkBox = list.getChildAt(2).findViewById(R.id.checkBox);
		assertFalse(checkBox.isChecked());
		shadowOf(list).performItemClick(2);
		assertTrue(checkBox.isChecked());
		assertTrue(AppSettings.isDebugInfoEnabled());
		shadowOf(list).performItemClick(2);
		assertFalse(AppSettings.isDebugInfoEnabled());
		assertEquals(android.view.View.GONE, list.getChildAt(0).findViewById(R.id.checkBox).getVisibility());
	}

	@Test
	public void resetForgetsCamerasAndOpensLauncher() {
		ViewerSettingActivity settings = Host.start(ViewerSettingActivity.class);
		shadowOf((ListView) settings.findViewById(R.id.settingList)).performItemClick(0);
		// Row 0 opens dialog 0, the reset confirmation, and only its positive button clears the
		// registered cameras.
		Host.press((AlertDialog) shadowOf(settings).getDialogById(0), DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, AppSettings.getCameraNames().length);
		assertEquals(InstallationActivity.class.getName(), Host.nextStarted(settings).getComponent().getClassName());
	}

	private static SetCameraActivity cameraSettings() {
		// SetCameraActivity picks its camera from the name extra, here the first camera registered
		// in setUp.
		return Host.start(SetCameraActivity.class, new Intent(Host.app(), SetCameraActivity.class).putExtra("name", "Hall camera"));
	}

	@Test
	public void renameStoresAndShowsAliasAndEmptyNameDisablesOk() {
		SetCameraActivity settings = cameraSettings();
		shadowOf((ListView) settings.findViewById(R.id.settingList)).performItemClick(0);
		AlertDialog rename = (AlertDialog) shadowOf(settings).getDialogById(0);
		EditText name = rename.findViewById(R.id.camera_name_edit);
		Button ok = rename.getButton(DialogInterface.BUTTON_POSITIVE);
		// The OK button follows the text: empty text disables it and any text enables it again.
		name.setText("");
		assertFalse(ok.isEnabled());
		name.setText("Front door");
		assertTrue(ok.isEnabled());
		Host.press(rename, DialogInterface.BUTTON_POSITIVE);
		// The alias is stored under the camera's name, which stays the key. The alias then shows
		// in the title, in row 0's description and in the message of the delete dialog (dialog 2).
		assertEquals("Front door", AppSettings.getCameraAlias("Hall camera"));
		assertEquals("Front door", ((TextView) settings.findViewById(R.id.titleMessage)).getText().toString());
		assertEquals("Front door", ((Map) ((ListView) settings.findViewById(R.id.settingList)).getItemAtPosition(0)).get("description"));
		shadowOf((ListView) settings.findViewById(R.id.settingList)).performItemClick(1);
		AlertDialog delete = (AlertDialog) shadowOf(settings).getDialogById(2);
		assertEquals(settings.getString(R.string.delete_camera_desc, "Front door"), shadowOf(delete).getMessage().toString());
	}

	@Test
	public void deleteRemovesCameraFromRegisteredOnes() {
		SetCameraActivity settings = cameraSettings();
		shadowOf((ListView) settings.findViewById(R.id.settingList)).performItemClick(1);
		Host.press((AlertDialog) shadowOf(settings).getDialogById(2), DialogInterface.BUTTON_POSITIVE);
		// Only the other camera from setUp remains, and the settings screen closes itself after
		// the delete.
		assertEquals("Yard camera", String.join(",", AppSettings.getCameraNames()));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void accountButtonNeedsBothFieldsThenSignsInAndOut() {
		GoogleAccountActivity account = Host.start(GoogleAccountActivity.class);
		Button sign = account.findViewById(R.id.sign);
		account.userNameEdit.setText("me@example.com");
		// The user name alone leaves the button disabled, because it needs both fields.
		assertFalse(sign.isEnabled());
		account.passwordEdit.setText("pw");
		assertTrue(sign.isEnabled());
		sign.performClick();
		// Signing in stores the account and turns the button into sign-out. A second click clears
		// the user name, restores the sign-in label and leaves the button disabled.
		assertEquals("me@example.com", AppSettings.getGoogleAccount());
		assertEquals(account.getString(R.string.signout), sign.getText().toString());
		sign.performClick();
		assertNull(AppSettings.getUserName());
		assertEquals(account.getString(R.string.signin), sign.getText().toString());
		assertFalse(sign.isEnabled());
	}

	@Test
	public void infoAndHelpShowTheirTexts() {
		// InfoActivity shows the SSID and viewerName extras it was started with.
		InfoActivity info = Host.start(InfoActivity.class, new Intent(Host.app(), InfoActivity.class).putExtra("viewerName", "Pixel").putExtra("SSID", "HomeWifi"));
		assertEquals("HomeWifi", ((TextView) info.findViewById(R.id.SSIDMessage)).getText().toString());
		assertEquals("Pixel", ((TextView) info.findViewById(R.id.viewerName)).getText().toString());
		ViewerHelpActivity help = Host.start(ViewerHelpActivity.class);
		assertEquals(help.getString(R.string.help_title), ((TextView) help.findViewById(R.id.titleMessage)).getText().toString());
	}
}
