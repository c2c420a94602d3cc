/*
 * Logs every camera error. When the media server has died, it also releases the camera and posts a
 * failure toast to the client's handler.
 */
package com.brivenex.camera.client;

import android.hardware.Camera;
import android.util.Log;

/**
 * Errors of the running camera: a dead camera service releases the camera.
 */
public class CameraErrorCallback implements Camera.ErrorCallback {
	@Override
	public void onError(int error, Camera camera) {
		Log.e("CameraErrorCallback", "camera error " + error);
		CameraClient client = CameraClient.getInstance();
		if (error == Camera.CAMERA_ERROR_SERVER_DIED && client != null) {
			client.releaseCamera();
			client.handler.post(new CameraFailureTask(client));
		}
	}
}
