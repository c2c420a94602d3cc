/*
 * Static registry of viewer connections, shared by the server's connection threads and the camera
 * screen and guarded by locking the list itself. Adding or removing a viewer tells CameraClient to
 * refresh its viewer status. A removal may also switch the preview frames off when no viewer,
 * browser or motion detection still needs them.
 */
package com.brivenex.camera;

import com.brivenex.camera.client.CameraClient;
import com.brivenex.camera.connection.ViewerConnection;
import com.brivenex.web.BrowserViewerManager;

import java.util.LinkedList;

/**
 * The viewers connected to this camera over TCP.
 */
public class ConnectionManager {
	private static final LinkedList<ViewerConnection> viewers = new LinkedList<ViewerConnection>();

	public static LinkedList<ViewerConnection> getViewers() {
		synchronized (viewers) {
			// Returns a copy so callers can loop without holding the lock, and so removeViewer and
			// closeAll can call remove while looping.
			return new LinkedList<ViewerConnection>(viewers);
		}
	}

	public static LinkedList<ViewerConnection> getViewerConnections() {
		return getViewers();
	}

	public static void add(ViewerConnection viewer) {
		synchronized (viewers) {
			viewers.add(viewer);
		}
		// Called after the lock is released, so the camera screen's update does not hold up other
		// threads that use the list.
		updateStatus();
	}

	/** Called when a viewer's connection ends; the last one watching turns the frames off. */
	public static void remove(ViewerConnection viewer) {
		synchronized (viewers) {
			viewers.remove(viewer);
		}
		releaseFrames();
		updateStatus();
	}

	/** Whether a viewer or a browser watches the picture. */
	public static boolean isWatched() {
		synchronized (viewers) {
			for (ViewerConnection viewer : viewers) {
				if (viewer.isStreaming()) {
					return true;
				}
			}
		}
		// Browser viewers are checked only after the lock is released.
		return BrowserViewerManager.hasViewers();
	}

	/** Turns the preview frames off once nobody watches and no motion is detected. */
	public static void releaseFrames() {
		CameraClient client = CameraClient.getInstance();
		if (!isWatched() && (client == null || !client.isDetectingMotion())) {
			CameraClient.setPreviewCallback(false);
		}
	}

	/** Disconnects the viewer with this tag. */
	public static void removeViewer(String viewerTag) {
		for (ViewerConnection viewer : getViewers()) {
			if (viewer.getViewerTag().equals(viewerTag)) {
				viewer.close();
				remove(viewer);
			}
		}
	}

	/** Disconnects every viewer. */
	public static void closeAll() {
		for (ViewerConnection viewer : getViewers()) {
			viewer.close();
			remove(viewer);
		}
	}

	private static void updateStatus() {
		CameraClient client = CameraClient.getInstance();
		if (client != null) {
			client.updateViewerStatus();
		}
	}
}
