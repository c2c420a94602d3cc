/*
 * Camera preview callback with one shared instance per CameraClient. Each frame feeds motion
 * detection and, once converted to JPEG, CameraEngine; its buffer is then handed back to the
 * camera for reuse. Frames are counted, and the count is reported to the client about once a
 * second.
 */
package com.brivenex.camera.client;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;

/**
 * Turns each NV21 preview frame into a JPEG at the chosen quality for CameraEngine, gives the
 * buffer back to the camera, and reports the frames per second.
 */
public class FramePreviewCallback implements Camera.PreviewCallback {
	private static FramePreviewCallback instance;

	private final CameraClient client;

	private int frames;

	private long second = SystemClock.uptimeMillis();

	private FramePreviewCallback(CameraClient client) {
		this.client = client;
	}

	public static synchronized FramePreviewCallback getInstance(CameraClient client) {
		// A new client gets a new instance, so the frame count starts fresh.
		if (instance == null || instance.client != client) {
			instance = new FramePreviewCallback(client);
		}
		return instance;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		CameraEngine engine = CameraClient.getController();
		// A full NV21 frame holds width*height*3/2 bytes, e.g. 460800 for 640x480. Shorter data is
		// skipped, but it is still returned to the camera and counted.
		if (data != null && data.length >= size.width * size.height * 3 / 2) {
			engine.detectMotion(data, size.width, size.height);
			engine.putFrame(toJpeg(data, size.width, size.height, engine.getQuality()));
		}
		camera.addCallbackBuffer(data);
		frames++;
		long now = SystemClock.uptimeMillis();
		if (now - second >= 1000) {
			client.updateFrequency(frames);
			frames = 0;
			second = now;
		}
	}

	/** NV21: a full-size brightness plane, then V and U for each 2x2 block. */
	static byte[] toJpeg(byte[] nv21, int width, int height, int quality) {
		int[] argb = new int[width * height];
		for (int y = 0; y < height; y++) {
			// One chroma row serves two picture rows. For a 4x2 frame, pixel (3,1) uses V at byte
			// 10 and U at byte 11.
			int uv = width * height + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int luma = (nv21[y * width + x] & 0xFF) - 16;
				int v = (nv21[uv + (x & ~1)] & 0xFF) - 128;
				int u = (nv21[uv + (x & ~1) + 1] & 0xFF) - 128;
				// The multipliers are fixed point scaled by 1024. For example, brightness 235 with
				// no colour gives c = 261048, which clamp turns into 254.
				int c = 1192 * Math.max(luma, 0);
				int r = clamp(c + 1634 * v);
				int g = clamp(c - 833 * v - 400 * u);
				int b = clamp(c + 2066 * u);
				argb[y * width + x] = 0xFF000000 | (r << 16) | (g << 8) | b;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		bitmap.recycle();
		return out.toByteArray();
	}

	private static int clamp(int value) {
		// Bounds the sum to 0..262143, the largest value that shifts down by 10 to 255.
		return Math.min(Math.max(value, 0), 262143) >> 10;
	}
}
