/*
 * Stand-in for the ad service's banner size: width and height as layout parameters.
 */
package com.google.ads;

/**
 * Lacks the SDK's preset sizes such as BANNER.
 */
public class AdSize {
	private final int width;

	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
