package com.brivenex.discovery;

/**
 * Told of the cameras that CameraManager finds.
 */
public interface CameraEventListener {
	/** A camera was found, or its properties changed. */
	void onCameraFound(CameraInfo cameraInfo);

	/** A camera was found that asks for a password before it can be added. */
	void onAuthRequired(CameraInfo cameraInfo);
}
