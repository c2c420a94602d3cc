/*
 * Talks to a camera over one TCP socket by request and answer: each request sends a Packet and
 * requires the next packet read to have the same type. Calls run in order: construct, connect,
 * authenticate if asked, optionally sendSettings, then startStream and repeated readFrame. The
 * socket and its streams live as long as the client and are released by close.
 */
package com.brivenex.viewer.cameraclient;

import com.brivenex.camera.client.Packet;
import com.brivenex.viewer.exception.AuthException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The viewer's connection to one camera, in the camera's packets (see Packet).
 */
public class CameraClient {
	/**
	 * Milliseconds, used both for the connect attempt and for each blocking read until streaming
	 * starts.
	 */
	private static final int TIMEOUT = 5000;

	private final Socket socket;

	private final InputStream in;

	private final OutputStream out;

	private boolean authRequired;

	public CameraClient(String address, int port) throws IOException {
		socket = new Socket();
		socket.connect(new InetSocketAddress(address, port), TIMEOUT);
		socket.setSoTimeout(TIMEOUT);
		in = socket.getInputStream();
		out = socket.getOutputStream();
	}

	/** Introduces the viewer by its id. */
	public void connect(String viewerId) throws IOException {
		// request has already rejected an empty body here, so body[0] exists; 1 means a password
		// is needed.
		authRequired = request(Packet.CONNECT, viewerId.getBytes(StandardCharsets.UTF_8)).body[0] == 1;
	}

	/** Whether the camera answered connect by asking for a password. */
	public boolean isAuthRequired() {
		return authRequired;
	}

	/** Throws AuthException when the camera refuses the password. */
	public void authenticate(String password) throws IOException {
		// A null password is sent as an empty body; any answer byte other than 1 counts as a
		// refusal.
		if (request(Packet.AUTH, (password == null ? "" : password).getBytes(StandardCharsets.UTF_8)).body[0] != 1) {
			throw new AuthException("invalid password");
		}
	}

	public void sendSettings(CameraSettings settings) throws IOException {
		request(Packet.SETTINGS, new byte[] { (byte) (settings.storeEnabled ? 1 : 0), (byte) (settings.uploadEnabled ? 1 : 0) });
	}

	/** Asks for the picture; each frame then comes from readFrame. */
	public void startStream() throws IOException {
		// Without this, a gap between frames longer than TIMEOUT would end the stream with a read
		// timeout.
		socket.setSoTimeout(0);
		send(Packet.STREAM, new byte[0]);
	}

	/** The next JPEG frame. */
	public byte[] readFrame() throws IOException {
		return expect(Packet.FRAME).body;
	}

	private void send(int type, byte[] body) throws IOException {
		try {
			new Packet(type, body).writeTo(out);
		} catch (UncheckedIOException e) {
			throw e.getCause();
		}
	}

	private Packet request(int type, byte[] body) throws IOException {
		send(type, body);
		Packet answer = expect(type);
		// SETTINGS is the one request whose answer may have an empty body.
		if (answer.body.length == 0 && type != Packet.SETTINGS) {
			throw new IOException("empty answer");
		}
		return answer;
	}

	private Packet expect(int type) throws IOException {
		Packet answer = Packet.read(in);
		// An answer of another type ends the call, with that type and the body as text in the
		// message.
		if (answer.type != type) {
			throw new IOException("camera answered " + answer.type + ": " + new String(answer.body, StandardCharsets.UTF_8));
		}
		return answer;
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
