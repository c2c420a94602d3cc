/*
 * Lays out one required child, the FrameLayout with id frame, as the largest 4:3 box that fits
 * this view, and centres it. The constructor needs an Activity context to read the display
 * density, onFinishInflate finds the child, and onLayout measures and places it.
 */
package com.brivenex.camera.client;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivenex.R;

public class PreviewFrameLayout extends ViewGroup {
	private double aspectRatio;
	private FrameLayout frame;
	private final DisplayMetrics displayMetrics = new DisplayMetrics();
	private PreviewSizeListener listener;

	public PreviewFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		aspectRatio = 4.0 / 3.0;
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
	}

	@Override
	protected void onFinishInflate() {
		frame = (FrameLayout) findViewById(R.id.frame);
		if (frame == null) {
			throw new IllegalStateException(
					"must provide child with id as \"frame\"");
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int frameHeight = getHeight();
		int frameWidth = getWidth();

		// Horizontal padding is at least 10 dp. For example, take a 1000x600 px view at density 2
		// with no frame padding: hPadding is 20, and previewWidth 980 exceeds 600*4/3=800, so it
		// becomes 800. The frame is then 820x600 and sits 90 px in from each side.
		int hPadding = Math.max(
				frame.getPaddingLeft() + frame.getPaddingRight(),
				(int) (10 * displayMetrics.density));
		int vPadding = frame.getPaddingTop() + frame.getPaddingBottom();

		int previewWidth = frameWidth - hPadding;
		int previewHeight = frameHeight;

		if (previewWidth > previewHeight * aspectRatio) {
			previewWidth = (int) (previewHeight * aspectRatio + 0.5);
		} else {
			previewHeight = (int) (previewWidth / aspectRatio + 0.5);
		}

		int fragmentWidth = previewWidth + hPadding;
		int fragmentHeight = previewHeight + vPadding;
		int hSpace = (r - l - fragmentWidth) / 2;
		int vSpace = (b - t - fragmentHeight) / 2;

		frame.measure(
				MeasureSpec.makeMeasureSpec(fragmentWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(fragmentHeight,
						MeasureSpec.EXACTLY));
		frame.layout(hSpace, vSpace, r - l - hSpace, b - t - vSpace);
	}

}
