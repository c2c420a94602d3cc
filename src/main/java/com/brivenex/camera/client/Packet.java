/*
 * Frames camera-viewer messages on the TCP stream. writeTo sends header and body in one write,
 * read blocks until a whole packet has arrived, and parse checks a packet already read into one
 * array. The type constants record what each side sends under that type.
 */
package com.brivenex.camera.client;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;

/**
 * One message between a camera and a viewer: a type byte, the body's length as four big-endian
 * bytes, then the body.
 */
public class Packet {
	/** Viewer: its id. Camera: {1} when it asks for a password, else {0}. */
	public static final int CONNECT = 1;

	/** Viewer: the password. Camera: {1} accepted, {0} refused. */
	public static final int AUTH = 2;

	/** Viewer: starts the stream, which the camera answers with FRAME packets. */
	public static final int STREAM = 3;

	/** Camera: one JPEG frame. */
	public static final int FRAME = 4;

	/** Viewer: {store, upload}, each 1 or 0. Camera: an empty body once stored. */
	public static final int SETTINGS = 5;

	/** Camera: the request was not understood; the body says why. */
	public static final int ERROR = 6;

	public final int type;

	public final byte[] body;

	public Packet(int type, byte[] body) {
		this.type = type;
		this.body = body;
	}

	/** Writes the packet; a failed write throws UncheckedIOException. */
	public void writeTo(OutputStream stream) {
		try {
			// For example, type FRAME with a 3-byte body writes 8 bytes: 4, then 0 0 0 3, then the
			// body.
			stream.write(ByteBuffer.allocate(5 + body.length).put((byte) type).putInt(body.length).put(body).array());
			stream.flush();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A packet from the bytes CameraClient.receivePacket read, or null when they are missing or
	 * their length does not match the header.
	 */
	public static Packet parse(byte[] data) {
		// The header's length must equal the number of bytes after it. An 8-byte array declaring
		// length 3 passes, while one declaring 4 yields null.
		if (data == null || data.length < 5 || ByteBuffer.wrap(data, 1, 4).getInt() != data.length - 5) {
			return null;
		}
		byte[] body = new byte[data.length - 5];
		System.arraycopy(data, 5, body, 0, body.length);
		return new Packet(data[0] & 0xFF, body);
	}

	/** Reads one packet; a stream that ends before the packet does throws EOFException. */
	public static Packet read(InputStream stream) throws IOException {
		DataInputStream input = new DataInputStream(stream);
		// readUnsignedByte gives types 0 to 255, matching parse's & 0xFF.
		int type = input.readUnsignedByte();
		int length = input.readInt();
		// A negative length, which readInt returns when its first byte is 0x80 or more, is refused
		// before any allocation.
		if (length < 0) {
			throw new IOException("bad packet length " + length);
		}
		byte[] body = new byte[length];
		input.readFully(body);
		return new Packet(type, body);
	}
}
