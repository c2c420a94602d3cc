/*
 * Checks that a plain HTTP client on BrowserViewerManager.PORT counts as a camera viewer. setUp
 * opens the camera, connects a raw socket, sends a minimal GET and waits until the manager lists a
 * viewer. One test feeds a preview frame and parses the HTTP/1.0 reply by hand, comparing its body
 * with the JPEG the camera controller holds. The other removes the viewer through the viewers
 * screen and expects the socket to reach end of stream.
 */
package com.brivenex.camera.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.brivenex.Host;
import com.brivenex.R;
import com.brivenex.web.BrowserViewerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
	private CameraClient camera;

	private Socket browser;

	@Before
	public void setUp() throws Exception {
		Host.giveAddress();
		camera = CameraTest.startCamera();
		browser = new Socket("127.0.0.1", BrowserViewerManager.PORT);
		// Reads block for at most 5 s, so a server that never answers fails the test with a
		// timeout instead of hanging it.
		browser.setSoTimeout(5000);
		browser.getOutputStream().write("GET / HTTP/1.1\r\nHost: camera\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(Host.waitFor(BrowserViewerManager::hasViewers, 3000));
	}

	@After
	public void tearDown() throws IOException {
		browser.close();
		Host.stopAll();
	}

	/**
	 * Reads one line byte by byte up to the newline, drops carriage returns so CRLF lines come
	 * back clean, and throws if the stream ends first; a blank line returns an empty string.
	 */
	private static String line(DataInputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c = in.read(); c != '\n'; c = in.read()) {
			if (c < 0) {
				throw new IOException("closed");
			}
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return line.toString();
	}

	@Test
	public void browserGetsTheLivePictureAndCountsAsViewer() throws IOException {
		String tag = BrowserViewerManager.getViewerTags().get(0);
		assertTrue(tag.startsWith("Browser"));
		assertEquals(camera.getString(R.string.connecting_viewer, tag), ((TextView) camera.findViewById(R.id.messagetext)).getText().toString());
		shadowOf(CameraClient.camera).invokePreviewCallback(CameraTest.frame(100));

		DataInputStream in = new DataInputStream(browser.getInputStream());
		assertTrue(line(in).startsWith("HTTP/1.0 200"));
		int length = -1;
		// Keeps reading until a Content-Length has been seen and the empty line ending the headers
		// is reached; the number starts after the 16 characters of "Content-Length: ".
		for (String header = line(in); length < 0 || header.length() > 0; header = line(in)) {
			if (header.startsWith("Content-Length: ")) {
				length = Integer.parseInt(header.substring(16));
			}
		}
		byte[] jpeg = new byte[length];
		in.readFully(jpeg);
		assertArrayEquals(CameraClient.getController().getFrame(), jpeg);
	}

	@Test
	public void removingBrowserFromViewersListClosesIt() throws IOException {
		CameraViewerActivity viewers = Host.start(CameraViewerActivity.class);
		ListView connecting = viewers.findViewById(R.id.connectingList);
		assertEquals(BrowserViewerManager.getViewerTags().get(0), connecting.getItemAtPosition(0));
		shadowOf(connecting).performItemClick(0);
		((AlertDialog) shadowOf(viewers).getDialogById(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> !BrowserViewerManager.hasViewers(), 3000));
		byte[] rest = new byte[65536];
		int read = 0;
		// Drains the socket until read returns -1, which only happens once the server has closed
		// it; a socket left open instead trips the 5 s timeout and fails.
		while (read >= 0) {
			read = browser.getInputStream().read(rest);
		}
		assertEquals(viewers.getString(R.string.camera_viewer_no_connecting_viewer), connecting.getItemAtPosition(0));
	}
}
