/*
 * Drives the first-run screens through Robolectric: the welcome screen leads to the mode choice,
 * the mode choice stores 1 for the camera or 2 for the viewer in AppSettings and starts that side,
 * and back returns to the welcome screen. Each test starts its activity through Host and reads the
 * intent the activity fired with Host.nextStarted, so no screen is followed past its own start.
 * Host.stopAll in tearDown ends every started activity so tests do not see each other's screens,
 * while a stored mode is read back across two starts within one test.
 */
package com.brivenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.brivenex.camera.client.CameraClient;
import com.brivenex.viewer.searchmode.CameraListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	@After
	public void tearDown() {
		Host.stopAll();
	}

	@Test
	public void launcherNextOpensModeChoice() {
		InstallationActivity launcher = Host.start(InstallationActivity.class);
		assertEquals("Welcome", ((TextView) launcher.findViewById(R.id.titleMessage)).getText().toString());
		launcher.findViewById(R.id.next).performClick();
		assertEquals(SelectModeActivity.class.getName(), Host.nextStarted(launcher).getComponent().getClassName());
	}

	@Test
	public void chosenModeIsStoredOpensItsScreenAndIsMarkedNextTime() {
		SelectModeActivity select = Host.start(SelectModeActivity.class);
		// Next stays disabled until a mode button is tapped, so the mode click must come before
		// the Next click.
		assertFalse(select.findViewById(R.id.next).isEnabled());
		select.findViewById(R.id.cameraBtn).performClick();
		select.findViewById(R.id.next).performClick();
		assertEquals(1, AppSettings.getMode());
		assertEquals(CameraClient.class.getName(), Host.nextStarted(select).getComponent().getClassName());
		assertTrue(select.isFinishing());

		// A second start reads the stored mode 1 back, marking the camera option as current and
		// hiding the viewer marker.
		SelectModeActivity again = Host.start(SelectModeActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.cameraCurrent).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.viewercurrent).getVisibility());
		again.findViewById(R.id.viewerBtn).performClick();
		again.findViewById(R.id.next).performClick();
		Intent viewer = Host.nextStarted(again);
		assertEquals(CameraListActivity.class.getName(), viewer.getComponent().getClassName());
		// The viewer path carries a Step3 extra, and choosing it overwrites the stored mode with
		// 2.
		assertTrue(viewer.hasExtra("Step3"));
		assertEquals(2, AppSettings.getMode());
	}

	@Test
	public void backFromModeChoiceOpensLauncher() {
		SelectModeActivity select = Host.start(SelectModeActivity.class);
		select.onBackPressed();
		assertEquals(InstallationActivity.class.getName(), Host.nextStarted(select).getComponent().getClassName());
	}

	@Test
	public void aboutShowsVersionAndFaqItsTitle() {
		AboutActivity about = Host.start(AboutActivity.class);
		assertEquals("version 1.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		FAQActivity faq = Host.start(FAQActivity.class);
		assertEquals("FAQ", ((TextView) faq.findViewById(R.id.titleMessage)).getText().toString());
	}

	@Test
	public void brandingDownloadsWithoutPartnerAndLaunchesWithIt() {
		BrandingActivity branding = Host.start(BrandingActivity.class);
		TextView button = branding.findViewById(R.id.launch);
		assertEquals("Download", button.getText().toString());
		button.performClick();
		Intent web = Host.nextStarted(branding);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertTrue(web.getDataString().startsWith("https://"));

		// Installing a bare package with an empty activity array through the shadow package
		// manager is enough for a freshly started screen to switch its button from Download to
		// Launch and start that package.
		PackageInfo partner = new PackageInfo();
		partner.packageName = "com.ivuu";
		partner.activities = new ActivityInfo[0];
		shadowOf(branding.getPackageManager()).installPackage(partner);
		branding = Host.start(BrandingActivity.class);
		button = branding.findViewById(R.id.launch);
		assertEquals("Launch", button.getText().toString());
		button.performClick();
		assertEquals("com.ivuu", Host.nextStarted(branding).getComponent().getPackageName());
	}
}
