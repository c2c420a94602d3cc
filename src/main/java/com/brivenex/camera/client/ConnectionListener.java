/*
 * Callback that CameraServer calls on its accept thread; CameraClient implements it.
 */
package com.brivenex.camera.client;

import java.net.Socket;

/**
 * Told of each viewer that CameraServer accepts.
 */
public interface ConnectionListener {
	void onConnectionAccepted(Socket socket);
}
