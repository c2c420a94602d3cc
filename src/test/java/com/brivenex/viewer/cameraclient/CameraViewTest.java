package com.brivenex.viewer.cameraclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.SurfaceView;

import com.brivenex.AppSettings;
import com.brivenex.Host;
import com.brivenex.MediaStorage;
import com.brivenex.host.ShadowHostSurfaceView;
import com.brivenex.util.graphics.JpegDecoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CameraViewTest {
	@After
	public void tearDown() {
		Host.stopAll();
	}

	/** A JPEG of width x height, black on its left half and white on its right. */
	public static byte[] halves(int width, int height) {
		// For width 64, columns 0 to 31 are black and 32 to 63 are white; an odd width gives the
		// extra column to the white half.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				bitmap.setPixel(x, y, x < width / 2 ? Color.BLACK : Color.WHITE);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		return out.toByteArray();
	}

	/** Whether the shown picture is bright at these fractions of its width and height. */
	public static boolean bright(SurfaceView view, double x, double y) {
		Bitmap shown = ((ShadowHostSurfaceView.HostSurfaceHolder) view.getHolder()).getBitmap();
		// The fractions are scaled to the shown bitmap, so on a 480 x 640 surface y 0.3 reads row
		// 192. The black and white halves give red values near 0 and 255, far from the 128
		// threshold.
		return Color.red(shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight()))) > 128;
	}

	private static SurfaceView drawn(int rotation) {
		AppSettings.init(Host.app());
		Activity activity = Host.start(Activity.class);
		SurfaceView view = new SurfaceView(activity);
		CameraView cameraView = new CameraView(activity, view);
		Host.waitFor(() -> true, 0);
		cameraView.setRotation(rotation);
		cameraView.drawJpeg(halves(64, 32), 0, 0);
		return view;
	}

	@Test
	public void quarterTurnsSwapSidesAndHalfTurnMirrorsInPlace() {
		// The 64 x 32 frame is dark on its left. Turned 90 degrees, the dark half ends on top; 270
		// degrees puts it below; 180 degrees moves the bright half to the left.
		SurfaceView turned90 = drawn(90);
		assertTrue(!bright(turned90, 0.5, 0.3) && bright(turned90, 0.5, 0.7));
		SurfaceView turned270 = drawn(270);
		assertTrue(bright(turned270, 0.5, 0.3) && !bright(turned270, 0.5, 0.7));
		SurfaceView turned180 = drawn(180);
		assertTrue(bright(turned180, 0.2, 0.5) && !bright(turned180, 0.8, 0.5));
	}

	@Test
	public void savedThumbnailIsCroppedTo120By96() {
		AppSettings.init(Host.app());
		Activity activity = Host.start(Activity.class);
		// A CIF frame is shown 480 wide, a little narrower than 5:4.
		for (int[] size : new int[][] { { 64, 32 }, { 352, 288 } }) {
			SurfaceView view = new SurfaceView(activity);
			CameraView cameraView = new CameraView(activity, view);
			Host.waitFor(() -> true, 0);
			cameraView.setFileSuffix("thumb" + size[0]);
			// The save is requested before drawing, so the next drawn frame is saved, under the
			// suffix set just before.
			cameraView.requestSaveImage();
			cameraView.drawJpeg(halves(size[0], size[1]), 0, 0);
			Bitmap thumbnail = BitmapFactory.decodeFile(new File(MediaStorage.getStoragePath(), "thumb" + size[0] + ".jpg").getPath());
			assertEquals(120, thumbnail.getWidth());
			assertEquals(96, thumbnail.getHeight());
		}
	}

	@Test
	public void decoderGivesNullForBytesThatAreNoImage() {
		byte[] text = "no picture here".getBytes();
		// Text bytes decode to null rather than throwing.
		JpegDecoder.getInstance().prepare(text);
		assertNull(JpegDecoder.getInstance().decodeJpeg(text, 0, text.length, null, 0, 0));
	}
}
