/*
 * Reads and writes the password in the private viewer preferences file, and turns WifiManager's
 * int address into an InetAddress.
 */
package com.brivenex.viewer;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The password the viewer pairs with, and the device's address on the Wi-Fi network.
 */
public class PasswordLoader {
	public static String load(Context context) {
		// Returns the stored string, or the given default when nothing has been saved yet.
		return context.getSharedPreferences("viewer", Context.MODE_PRIVATE).getString("password", "");
	}

	public static void save(Context context, String password) {
		// apply writes in the background, so the call returns before the value reaches disk.
		context.getSharedPreferences("viewer", Context.MODE_PRIVATE).edit().putString("password", password).apply();
	}

	/** The Wi-Fi address, or null while the device has none. */
	public static InetAddress getLocalAddress(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int address = manager.getConnectionInfo().getIpAddress();
		// WifiManager reports 0 while not connected, and that is mapped to null.
		if (address == 0) {
			return null;
		}
		try {
			// The int holds the first octet in its lowest byte, so the bytes are taken from low to
			// high.
			return InetAddress.getByAddress(new byte[] { (byte) address, (byte) (address >> 8), (byte) (address >> 16), (byte) (address >> 24) });
		} catch (UnknownHostException e) {
			return null;
		}
	}
}
