/*
 * Runs one background thread that loops on accept and passes each socket to the CameraClient given
 * to start. stop closes the socket, which makes accept throw and ends the loop.
 */
package com.brivenex.camera.client;

import android.util.Log;

import com.brivenex.viewer.PasswordLoader;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Accepts viewers over TCP on the device's address, at a port the system picks, and hands each
 * one to the camera screen.
 */
public class CameraServer implements Runnable {
	/**
	 * Static so discovery can read it without an instance; it stays 0 until a start succeeds.
	 */
	private static int port;

	private ServerSocket serverSocket;

	private ConnectionListener listener;

	/** The port of the running server, which discovery publishes. */
	public static int getPort() {
		return port;
	}

	public void start(CameraClient client) {
		listener = client;
		try {
			// Port 0 lets the system choose the port. At most 50 connections wait in the queue
			// before being accepted.
			serverSocket = new ServerSocket(0, 50, PasswordLoader.getLocalAddress(client.getApplicationContext()));
			port = serverSocket.getLocalPort();
			new Thread(this, "CameraServer").start();
		} catch (IOException e) {
			Log.e("CameraServer", "cannot listen", e);
		}
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				// The listener runs on this thread, so the next accept waits until it returns.
				listener.onConnectionAccepted(serverSocket.accept());
			} catch (IOException e) {
				break;
			}
		}
	}

	public void stop() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
