/*
 * Checked wrapper for any failure while opening or setting up the camera.
 */
package com.brivenex.camera.client;

/**
 * The camera could not be opened or set up.
 */
public class CameraOpenException extends Exception {
	public CameraOpenException(Throwable cause) {
		super(cause);
	}
}
