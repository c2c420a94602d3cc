/*
 * Runs one listening thread that accepts browser connections and one thread per browser that
 * streams frames. getInstance creates and binds the single instance. serve puts each browser in
 * the shared viewers map under its tag, writes a multipart response, and sends each new frame from
 * the camera client's controller until the socket closes. Joining and leaving both call
 * updateStatus. stop clears the instance and closes the server and every browser socket, which
 * ends both kinds of loop.
 */
package com.brivenex.web;

import android.content.Context;
import android.util.Log;

import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.client.CameraClient;
import com.brivenex.viewer.PasswordLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Serves the camera's live picture over HTTP on PORT, as a stream of JPEG frames that a browser
 * shows in place. Each watching browser is a viewer tagged "Browser" and its address.
 */
public class BrowserViewerManager implements Runnable {
	public static final int PORT = 8090;

	private static BrowserViewerManager instance;

	/**
	 * Keyed by tag in join order; every access holds its lock, and sockets are closed outside that
	 * lock.
	 */
	private static final Map<String, Socket> viewers = new LinkedHashMap<String, Socket>();

	private ServerSocket serverSocket;

	/** The running manager, started on the device's address when there is none. */
	public static synchronized BrowserViewerManager getInstance(Context context) {
		if (instance == null) {
			instance = new BrowserViewerManager();
			try {
				instance.serverSocket = new ServerSocket();
				instance.serverSocket.setReuseAddress(true);
				// A bind failure is only logged; the instance stays in place and is returned
				// without a listening thread.
				instance.serverSocket.bind(new InetSocketAddress(PasswordLoader.getLocalAddress(context), PORT));
				new Thread(instance, "BrowserViewerManager").start();
			} catch (IOException e) {
				Log.e("BrowserViewerManager", "cannot listen", e);
			}
		}
		return instance;
	}

	public static ArrayList<String> getViewers() {
		synchronized (viewers) {
			// Returns a copy, so callers such as stop can remove viewers while iterating over it.
			return new ArrayList<String>(viewers.keySet());
		}
	}

	public static ArrayList<String> getViewerTags() {
		return getViewers();
	}

	public static boolean hasViewers() {
		synchronized (viewers) {
			return !viewers.isEmpty();
		}
	}

	/** Closes that browser's connection. */
	public static void removeViewer(String viewerTag) {
		Socket socket;
		synchronized (viewers) {
			socket = viewers.remove(viewerTag);
		}
		close(socket);
	}

	@Override
	public void run() {
		// Closing the server socket makes accept throw, which ends this loop.
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				new Thread(() -> serve(socket), "Browser").start();
			} catch (IOException e) {
				break;
			}
		}
	}

	private void serve(Socket socket) {
		// "Browser ", the remote host address, a colon and the remote port, so two connections
		// from one machine get separate tags.
		String tag = "Browser " + socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
		try {
			BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
			String line;
			// Reads request lines up to the blank line that ends the header; they are only logged,
			// so any path gets the stream.
			while ((line = request.readLine()) != null && line.length() > 0) {
				Log.d("BrowserViewerManager", line);
			}
			synchronized (viewers) {
				viewers.put(tag, socket);
			}
			updateStatus();
			CameraClient.setPreviewCallback(true);
			OutputStream out = socket.getOutputStream();
			// HTTP/1.0 with multipart/x-mixed-replace: each part after a "--frame" boundary
			// replaces the last image the browser shows.
			out.write(("HTTP/1.0 200 OK\r\nCache-Control: no-cache\r\n"
					+ "Content-Type: multipart/x-mixed-replace; boundary=frame\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
			byte[] last = null;
			while (!socket.isClosed()) {
				byte[] frame = CameraClient.getController().waitForFrame(last, 1000);
				// Only a new array is written; a null or the same array as last time writes
				// nothing, and the loop checks the socket again.
				if (frame != null && frame != last) {
					out.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + frame.length + "\r\n\r\n")
							.getBytes(StandardCharsets.ISO_8859_1));
					out.write(frame);
					out.write("\r\n".getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
					last = frame;
				}
			}
		} catch (IOException | InterruptedException e) {
			Log.d("BrowserViewerManager", tag + " left", e);
		} finally {
			// removeViewer may already have run from stop; a second call finds no entry and closes
			// nothing.
			removeViewer(tag);
			updateStatus();
		}
	}

	private static void updateStatus() {
		CameraClient client = CameraClient.getInstance();
		if (client != null) {
			client.updateViewerStatus();
		}
		ConnectionManager.releaseFrames();
	}

	private static void close(Socket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Ends the server and every browser's connection. */
	public void stop() {
		synchronized (BrowserViewerManager.class) {
			instance = null;
		}
		try {
			serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (String tag : getViewers()) {
			removeViewer(tag);
		}
	}
}
