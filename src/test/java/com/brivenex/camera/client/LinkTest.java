/*
 * Tests the camera's socket protocol end to end over loopback. setUp starts the camera, waits
 * until CameraServer has a port and the screen its client listener, and points a viewer-side
 * CameraClient at that port. Viewers connect with a tag, authenticate when PasswordState holds a
 * password, ask for a stream and read frames that must match the controller's latest JPEG. Raw
 * sockets check refusals, errors and early ends, and CameraClient.receivePacket is fed crafted
 * streams. Most assertions read ConnectionManager's static viewer list.
 */
package com.brivenex.camera.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.brivenex.Host;
import com.brivenex.R;
import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.PasswordState;
import com.brivenex.viewer.exception.AuthException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LinkTest {
	private CameraClient camera;

	/**
	 * The viewer side has the same simple name CameraClient, so it is written with its full
	 * package.
	 */
	private com.brivenex.viewer.cameraclient.CameraClient viewer;

	@Before
	public void setUp() throws Exception {
		Host.giveAddress();
		camera = CameraTest.startCamera();
		assertTrue(Host.waitFor(() -> camera.clientListener != null && CameraServer.getPort() > 0, 3000));
		viewer = new com.brivenex.viewer.cameraclient.CameraClient("127.0.0.1", CameraServer.getPort());
	}

	@After
	public void tearDown() {
		viewer.close();
		Host.stopAll();
	}

	@Test
	public void viewerConnectsAndCameraListsIt() throws IOException {
		viewer.connect("Pixel 0A1B2C");
		assertTrue(Host.waitFor(() -> ConnectionManager.getViewers().size() == 1, 3000));
		assertEquals("Pixel 0A1B2C", ConnectionManager.getViewers().getFirst().getViewerTag());
		assertEquals(camera.getString(R.string.connecting_viewer, "Pixel 0A1B2C"),
				((TextView) camera.findViewById(R.id.messagetext)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefusedAndRightOnePairs() throws IOException {
		PasswordState.setPassword("s3cret");
		viewer.connect("Pixel 0A1B2C");
		assertTrue(viewer.isAuthRequired());
		try {
			viewer.authenticate("nope");
			fail("wrong password accepted");
		} catch (AuthException expected) {
			// A refused attempt must not add the tag to the stored paired viewers.
			assertEquals(0, PasswordState.getPairedViewers().length);
		}
		viewer.authenticate("s3cret");
		assertEquals(Arrays.asList("Pixel 0A1B2C"), Arrays.asList(PasswordState.getPairedViewers()));
		// The success dialog shows up later on the camera side, so it is polled for up to 3 s.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& camera.getString(R.string.pairing_successful).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 3000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	/** Sends a packet on the socket and reads the answer. */
	private static Packet ask(Socket raw, int type, String body) throws IOException {
		// A packet is a type byte, a four-byte body length and the body, as the raw arrays below
		// spell out; the reply is read under the socket's 3 s timeout.
		new Packet(type, body.getBytes(StandardCharsets.UTF_8)).writeTo(raw.getOutputStream());
		return Packet.read(raw.getInputStream());
	}

	@Test
	public void withPasswordOnlyAnAcceptedConnectionIsStreamed() throws Exception {
		PasswordState.setPassword("s3cret");
		try (Socket bare = new Socket("127.0.0.1", CameraServer.getPort()); Socket refused = new Socket("127.0.0.1", CameraServer.getPort())) {
			bare.setSoTimeout(3000);
			refused.setSoTimeout(3000);
			assertEquals(Packet.ERROR, ask(bare, Packet.STREAM, "").type);
			// With a password set, CONNECT is answered with body 1 and a wrong AUTH with body 0; a
			// stream request after that is still an error, so nobody is watching.
			assertArrayEquals(new byte[] { 1 }, ask(refused, Packet.CONNECT, "Pixel 0A1B2C").body);
			assertArrayEquals(new byte[] { 0 }, ask(refused, Packet.AUTH, "nope").body);
			assertEquals(Packet.ERROR, ask(refused, Packet.STREAM, "").type);
			assertFalse(ConnectionManager.isWatched());
		}
		viewer.connect("Pixel 0A1B2C");
		viewer.authenticate("s3cret");
		viewer.startStream();
		assertTrue(Host.waitFor(ConnectionManager::isWatched, 3000));
		shadowOf(CameraClient.camera).invokePreviewCallback(CameraTest.frame(80));
		assertArrayEquals(CameraClient.getController().getFrame(), viewer.readFrame());
	}

	@Test
	public void refusedViewerLeavingClosesPairingDialogAndTitleWaits() throws Exception {
		PasswordState.setPassword("s3cret");
		viewer.connect("Pixel A");
		// Dialog 3001 is the pairing dialog the camera opens when a viewer connects while a
		// password is set.
		assertTrue(Host.waitFor(() -> shadowOf(camera).getDialogById(3001) != null, 3000));
		Dialog pairing = shadowOf(camera).getDialogById(3001);
		assertTrue(pairing.isShowing());
		try {
			viewer.authenticate("nope");
			fail("wrong password accepted");
		} catch (AuthException expected) {
			viewer.close();
		}
		// A refused viewer closing its socket must dismiss that dialog and empty the viewer list;
		// setupViews then redraws the title as waiting.
		assertTrue(Host.waitFor(() -> !pairing.isShowing() && ConnectionManager.getViewers().isEmpty(), 3000));
		camera.setupViews();
		assertEquals(camera.getString(R.string.wait_for_pairing), ((TextView) camera.findViewById(R.id.titleMessage)).getText().toString());
		// The field is replaced so tearDown closes this second viewer, whose new dialog must name
		// it.
		viewer = new com.brivenex.viewer.cameraclient.CameraClient("127.0.0.1", CameraServer.getPort());
		viewer.connect("Pixel B");
		assertTrue(Host.waitFor(() -> shadowOf(camera).getDialogById(3001) != null && shadowOf(camera).getDialogById(3001).isShowing(), 3000));
		assertEquals(camera.getString(R.string.pairing_tips, "Pixel B"),
				shadowOf((AlertDialog) shadowOf(camera).getDialogById(3001)).getMessage().toString());
	}

	@Test
	public void previewFrameReachesStreamingViewer() throws Exception {
		viewer.connect("Pixel 0A1B2C");
		viewer.authenticate("");
		viewer.startStream();
		// Starting a stream also enables the preview callback, so the frame below is converted and
		// sent.
		assertTrue(Host.waitFor(() -> ConnectionManager.isWatched() && CameraClient.previewCallbackEnabled, 3000));
		shadowOf(CameraClient.camera).invokePreviewCallback(CameraTest.frame(80));
		assertArrayEquals(CameraClient.getController().getFrame(), viewer.readFrame());
	}

	@Test
	public void removedViewerLosesItsConnection() throws IOException {
		viewer.connect("Pixel 0A1B2C");
		viewer.startStream();
		assertTrue(Host.waitFor(() -> ConnectionManager.isWatched(), 3000));
		// Removing the tag on the camera side closes that viewer's socket, so its next read fails.
		ConnectionManager.removeViewer("Pixel 0A1B2C");
		try {
			viewer.readFrame();
			fail("frame after removal");
		} catch (IOException expected) {
			assertEquals(0, ConnectionManager.getViewers().size());
		}
	}

	@Test
	public void unknownTypeIsAnsweredWithErrorAndShortBodyEndsTheConnection() throws IOException {
		try (Socket raw = new Socket("127.0.0.1", CameraServer.getPort())) {
			raw.setSoTimeout(3000);
			// Type 9 with a zero-length body is unknown; it gets an error packet and the
			// connection stays open.
			raw.getOutputStream().write(new byte[] { 9, 0, 0, 0, 0 });
			Packet answer = Packet.read(raw.getInputStream());
			assertEquals(Packet.ERROR, answer.type);
			// This CONNECT declares ten body bytes but sends two; shutting output ends the stream
			// early, the camera closes the socket, and no viewer is left.
			raw.getOutputStream().write(new byte[] { Packet.CONNECT, 0, 0, 0, 10, 'a', 'b' });
			raw.shutdownOutput();
			assertEquals(-1, raw.getInputStream().read());
		}
		assertTrue(Host.waitFor(() -> ConnectionManager.getViewers().isEmpty(), 3000));
	}

	/**
	 * A connect packet with the one-letter body letter. Its body is put in the reader's buffer,
	 * then read is told, and the read returns once held is.
	 */
	private static InputStream oneLetter(char letter, CountDownLatch read, CountDownLatch held) {
		InputStream header = new ByteArrayInputStream(new byte[] { Packet.CONNECT, 0, 0, 0, 1 });
		return new InputStream() {
			@Override
			public int read() throws IOException {
				return header.read();
			}

			@Override
			public int read(byte[] buffer, int offset, int length) {
				buffer[offset] = (byte) letter;
				read.countDown();
				try {
					held.await(3, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return 1;
			}
		};
	}

	@Test
	public void packetsOfTwoViewersReadAtOnceKeepTheirBodiesAndAnEndedStreamGivesNone() throws Exception {
		CountDownLatch firstRead = new CountDownLatch(1);
		CountDownLatch secondRead = new CountDownLatch(1);
		byte[][] first = new byte[1][];
		// The first read blocks until secondRead is counted down inside the second read, so both
		// receivePacket calls are in flight at once.
		Thread firstViewer = new Thread(() -> first[0] = CameraClient.receivePacket(oneLetter('a', firstRead, secondRead)));
		firstViewer.start();
		assertTrue(firstRead.await(3, TimeUnit.SECONDS));
		// The second call is given an open latch and never waits; its body must be b while the
		// first still gets a, so the bodies do not mix.
		assertEquals("b", new String(Packet.parse(CameraClient.receivePacket(oneLetter('b', secondRead, new CountDownLatch(0)))).body, StandardCharsets.UTF_8));
		firstViewer.join(3000);
		assertEquals("a", new String(Packet.parse(first[0]).body, StandardCharsets.UTF_8));

		// An empty stream yields null instead of a packet.
		assertNull(CameraClient.receivePacket(new ByteArrayInputStream(new byte[0])));
	}
}
