/*
 * Handles one viewer socket as a request loop. Each parsed packet gets a reply of the same type,
 * or an ERROR. The loop ends when parsing yields null, when an exception escapes, or when STREAM
 * hands the thread over to sending frames. Pairing state is shared through PasswordState and the
 * static CameraClient.pairingAlias, and dialog changes are posted to the UI thread. However the
 * loop ends, the finally block unregisters the viewer and closes the socket.
 */
package com.brivenex.camera.client;

import com.brivenex.camera.ConnectionManager;
import com.brivenex.camera.PasswordState;
import com.brivenex.camera.connection.ViewerConnection;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves one viewer: its id, its password, its settings, then the stream of frames.
 */
public class RequestThread extends Thread {
	private final CameraClient client;

	private final Socket socket;

	private ViewerConnection viewer;

	/** Whether this connection's password was accepted. */
	private boolean accepted;

	/** Whether this viewer's connect showed the pairing dialog, and it has not paired since. */
	private boolean pairing;

	public RequestThread(CameraClient client, Socket socket) {
		this.client = client;
		this.socket = socket;
	}

	@Override
	public void run() {
		CameraClient.clearClosed(client);
		try {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			Packet request;
			while ((request = Packet.parse(CameraClient.receivePacket(in))) != null) {
				String text = new String(request.body, StandardCharsets.UTF_8);
				// Only the first packet names the viewer: it takes a CONNECT body, or else the
				// remote host address. Later CONNECTs keep that name.
				if (viewer == null) {
					viewer = new ViewerConnection(socket, request.type == Packet.CONNECT ? text
							: socket.getInetAddress().getHostAddress());
					ConnectionManager.add(viewer);
				}
				switch (request.type) {
				case Packet.CONNECT:
					// An unpaired name shows dialog 3001. The reply byte is 1 when a password is
					// set, else 0.
					if (!isPaired()) {
						pairing = true;
						CameraClient.pairingAlias = viewer.getName();
						client.runOnUiThread(() -> client.showDialog(3001));
					}
					CameraClient.writePacket(new Packet(Packet.CONNECT, new byte[] { (byte) (PasswordState.isSet() ? 1 : 0) }), out);
					break;
				case Packet.AUTH:
					// With no password set, every AUTH is accepted. A rejected one closes any
					// pairing dialog this viewer opened.
					accepted = !PasswordState.isSet() || PasswordState.getPassword().equals(text);
					if (accepted && !isPaired()) {
						pair();
					} else if (!accepted) {
						endPairing();
					}
					CameraClient.writePacket(new Packet(Packet.AUTH, new byte[] { (byte) (accepted ? 1 : 0) }), out);
					break;
				case Packet.SETTINGS:
					// A missing settings byte reads as false, so an empty body gives false, false.
					PasswordState.setViewerSettings(request.body.length > 0 && request.body[0] == 1,
							request.body.length > 1 && request.body[1] == 1);
					CameraClient.writePacket(new Packet(Packet.SETTINGS, new byte[0]), out);
					break;
				case Packet.STREAM:
					// The loop keeps reading after this ERROR, so the viewer may still send AUTH
					// and then STREAM again.
					if (PasswordState.isSet() && !accepted) {
						CameraClient.writePacket(new Packet(Packet.ERROR, "password not accepted".getBytes(StandardCharsets.UTF_8)), out);
						break;
					}
					stream(out);
					return;
				default:
					CameraClient.writePacket(new Packet(Packet.ERROR, ("unknown type " + request.type).getBytes(StandardCharsets.UTF_8)), out);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (viewer != null) {
				ConnectionManager.remove(viewer);
				// Covers a viewer that leaves while its pairing dialog is still open.
				endPairing();
			}
			CameraClient.closeSocket(client, socket);
		}
	}

	private boolean isPaired() {
		// Matching is by exact name, so viewers that send the same name count as one paired
		// viewer.
		return Arrays.asList(PasswordState.getPairedViewers()).contains(viewer.getName());
	}

	/** Stores the viewer as paired and tells the camera's user. */
	private void pair() {
		// The stored list is copied into an ArrayList because the list from Arrays.asList cannot
		// grow.
		List<String> paired = new ArrayList<String>(Arrays.asList(PasswordState.getPairedViewers()));
		paired.add(viewer.getName());
		PasswordState.setPairedViewers(paired);
		CameraClient.pairingAlias = viewer.getName();
		PasswordState.setPairingAlias(viewer.getName());
		pairing = false;
		client.runOnUiThread(() -> {
			client.removeDialog(3001);
			client.showDialog(2003);
		});
	}

	/** Closes the pairing dialog this viewer opened, and the title waits for pairing again. */
	private void endPairing() {
		if (pairing) {
			pairing = false;
			CameraClient.pairingAlias = PasswordState.getPairingAlias();
			client.runOnUiThread(() -> client.removeDialog(3001));
		}
	}

	/** Sends each new frame until the viewer goes. */
	private void stream(OutputStream out) throws InterruptedException {
		viewer.setStreaming(true);
		CameraClient.setPreviewCallback(true);
		byte[] last = null;
		while (!socket.isClosed()) {
			byte[] frame = CameraClient.getController().waitForFrame(last, 1000);
			// A null frame and the same array as last are skipped, so each frame is written only
			// once.
			if (frame != null && frame != last) {
				CameraClient.writePacket(new Packet(Packet.FRAME, frame), out);
				last = frame;
			}
		}
	}
}
