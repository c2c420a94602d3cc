/*
 * One shared Options object carries the frame size from prepare to decodeJpeg. prepare must
 * therefore run on the same bytes first, and calls from different threads must not interleave.
 */
package com.brivenex.util.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the JPEG frames of a camera, reusing the last frame's bitmap when the size is the same.
 */
public class JpegDecoder {
	private static final JpegDecoder instance = new JpegDecoder();

	private final BitmapFactory.Options options = new BitmapFactory.Options();

	public static JpegDecoder getInstance() {
		return instance;
	}

	/** Reads the size of the next frame. */
	public void prepare(byte[] jpeg) {
		// inBitmap is cleared so the bounds pass never targets an old bitmap. That pass fills only
		// outWidth and outHeight.
		options.inBitmap = null;
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
		options.inJustDecodeBounds = false;
	}

	/**
	 * The frame as a mutable bitmap, drawn into reuse when it is width x height like the frame, or
	 * null when the bytes are no image.
	 */
	public Bitmap decodeJpeg(byte[] data, int offset, int length, Bitmap reuse, int width, int height) {
		options.inMutable = true;
		// Reuse is offered only when the prepared size equals the given width and height. A
		// resized frame gets a new bitmap.
		options.inBitmap = reuse != null && options.outWidth == width && options.outHeight == height ? reuse : null;
		try {
			return BitmapFactory.decodeByteArray(data, offset, length, options);
		} catch (IllegalArgumentException e) {
			// BitmapFactory throws this when reuse cannot take the image, and the frame is then
			// decoded into a new bitmap.
			options.inBitmap = null;
			return BitmapFactory.decodeByteArray(data, offset, length, options);
		}
	}
}
