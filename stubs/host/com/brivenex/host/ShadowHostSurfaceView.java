/*
 * Host stand-in for the device's surfaces, for runs under Robolectric: a SurfaceView's holder has
 * a Surface and a Canvas over a Bitmap of the view's size (480 x 640 while it has none), and it
 * tells each callback surfaceCreated and surfaceChanged on the main thread, as a device does once
 * the view is laid out. Every run gets it through robolectric.properties.
 */
package com.brivenex.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {
	@RealObject
	private SurfaceView view;

	private final HostSurfaceHolder holder = new HostSurfaceHolder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** The holder of one SurfaceView; tests read what was drawn from it. */
	public class HostSurfaceHolder implements SurfaceHolder {
		private final List<Callback> callbacks = new ArrayList<Callback>();

		private Surface surface;

		private Bitmap bitmap;

		private int posts;

		@Override
		public void addCallback(Callback callback) {
			callbacks.add(callback);
			new Handler(Looper.getMainLooper()).post(() -> {
				if (callbacks.contains(callback)) {
					callback.surfaceCreated(this);
					callback.surfaceChanged(this, PixelFormat.RGBA_8888, getWidth(), getHeight());
				}
			});
		}

		@Override
		public void removeCallback(Callback callback) {
			callbacks.remove(callback);
		}

		private int getWidth() {
			return view.getWidth() > 0 ? view.getWidth() : 480;
		}

		private int getHeight() {
			return view.getHeight() > 0 ? view.getHeight() : 640;
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		/**
		 * The surface size is never changed here, whereas a device's holder resizes its surface.
		 */
		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public synchronized Canvas lockCanvas() {
			// This never returns null, whereas a device's holder returns null when its surface is
			// not valid.
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			}
			return new Canvas(bitmap);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			// Posting only counts; nothing is displayed, and the next lockCanvas draws on the same
			// Bitmap again.
			posts++;
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, getWidth(), getHeight());
		}

		@Override
		public synchronized Surface getSurface() {
			if (surface == null) {
				surface = new Surface(new SurfaceTexture(0));
			}
			return surface;
		}

		/** What the last post showed. */
		public synchronized Bitmap getBitmap() {
			return bitmap;
		}

		public synchronized int getPosts() {
			return posts;
		}
	}
}
