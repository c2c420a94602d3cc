/*
 * Wraps a viewer socket together with its name and a streaming flag. getViewerTag returns that
 * same name, and close prints any socket error instead of throwing.
 */
package com.brivenex.camera.connection;

import java.io.IOException;
import java.net.Socket;

/**
 * One viewer connected over TCP: its name, the tag it is listed under, and its socket.
 */
public class ViewerConnection {
	private final Socket socket;
	private final String name;
	private boolean streaming;

	public ViewerConnection(Socket socket, String name) {
		this.socket = socket;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getViewerTag() {
		return name;
	}

	public Socket getSocket() {
		return socket;
	}

	public boolean isStreaming() {
		return streaming;
	}

	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
