/*
 * Static wrapper over a private SharedPreferences file named "camera", plus the video quality
 * names from resources. init must run before any call, because both fields stay null until then.
 * applyVideoQuality uses two tables that follow the order of the quality names, turning the chosen
 * name into a stored JPEG quality and preview size that getQuality and getVideoSize read. The list
 * of paired viewers is kept as one string joined by line breaks.
 */
package com.brivenex.camera;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivenex.R;

import java.util.List;

/**
 * The camera's stored state: password, video quality, white balance, camera switches, pairing and
 * the paired viewers. init(Context) must run before any read.
 */
public class PasswordState {
	private static SharedPreferences preferences;

	private static String[] videoQualities;

	/** JPEG quality and preview size of each entry of Video_quality_values, in its order. */
	private static final int[] QUALITIES = { 30, 60, 90 };

	/**
	 * Follows QUALITIES entry for entry: the same index gives the size that goes with that
	 * quality.
	 */
	private static final String[] VIDEO_SIZES = { "320x240", "640x480", "1280x720" };

	public static void init(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("camera", Context.MODE_PRIVATE);
		videoQualities = context.getResources().getStringArray(R.array.Video_quality_values);
	}

	public static boolean isSet() {
		// The empty default means a camera with no stored password reports false.
		return getPassword().length() > 0;
	}

	public static String getPassword() {
		return preferences.getString("password", "");
	}

	public static void setPassword(String password) {
		preferences.edit().putString("password", password).apply();
	}

	/** The video qualities the camera offers, separated by ";". */
	public static String getVideoQualities() {
		return String.join(";", videoQualities);
	}

	public static String getVideoQuality() {
		return preferences.getString("video_quality", "");
	}

	public static void setVideoQuality(String videoQuality) {
		preferences.edit().putString("video_quality", videoQuality).apply();
	}

	/** Turns the chosen video quality into the JPEG quality and the video size "WxH". */
	public static void applyVideoQuality() {
		String chosen = getVideoQuality();
		for (int i = 0; i < videoQualities.length; i++) {
			// For example, a chosen name equal to the second resource entry stores quality 60 and
			// size "640x480". A name that matches no entry, such as the empty default, leaves both
			// values as they were.
			if (videoQualities[i].equals(chosen)) {
				preferences.edit().putInt("quality", QUALITIES[i]).putString("video_size", VIDEO_SIZES[i]).apply();
			}
		}
	}

	public static int getQuality() {
		// Reads 60 until applyVideoQuality first stores a value.
		return preferences.getInt("quality", 60);
	}

	public static String getVideoSize() {
		return preferences.getString("video_size", "");
	}

	public static String getWhiteBalance() {
		return preferences.getString("white_balance", "");
	}

	public static void setWhiteBalance(String whiteBalance) {
		preferences.edit().putString("white_balance", whiteBalance).apply();
	}

	public static boolean isNightModeEnabled() {
		return preferences.getBoolean("night_mode", false);
	}

	public static boolean isAutoFocusEnabled() {
		return preferences.getBoolean("auto_focus", false);
	}

	public static byte getMotionDetection() {
		// The value is stored as an int and narrowed, so only values from -128 to 127 read back
		// unchanged.
		return (byte) preferences.getInt("motion_detection", 0);
	}

	public static byte getMotionMode() {
		return (byte) preferences.getInt("motion_mode", 0);
	}

	public static String getPairingAlias() {
		return preferences.getString("pairing_alias", "");
	}

	public static void setPairingAlias(String alias) {
		preferences.edit().putString("pairing_alias", alias).apply();
	}

	public static String getSessionId() {
		return preferences.getString("session_id", "");
	}

	public static void setSessionId(String sessionId) {
		preferences.edit().putString("session_id", sessionId).apply();
	}

	public static String getAccessCode() {
		return preferences.getString("access_code", "");
	}

	public static String getAccessToken() {
		return preferences.getString("access_token", "");
	}

	/** The viewers this camera serves are its paired viewers. */
	public static String[] getCameraItems() {
		return getPairedViewers();
	}

	public static String[] getPairedViewers() {
		String viewers = preferences.getString("paired_viewers", "");
		// The length check keeps an unset key from reading back as one empty viewer, since
		// "".split returns one empty string.
		return viewers.length() == 0 ? new String[0] : viewers.split("\n");
	}

	public static void setPairedViewers(List<String> viewers) {
		preferences.edit().putString("paired_viewers", String.join("\n", viewers)).apply();
	}

	public static void clearPairedViewers() {
		// Removing the key makes getPairedViewers return an empty array.
		preferences.edit().remove("paired_viewers").apply();
	}

	/** The settings a viewer sent for this camera. */
	public static void setViewerSettings(boolean storeEnabled, boolean uploadEnabled) {
		preferences.edit().putBoolean("store_enabled", storeEnabled).putBoolean("upload_enabled", uploadEnabled).apply();
	}

	public static void clear() {
		// This also erases the session id, so the next CameraSession.init makes a new one.
		preferences.edit().clear().apply();
	}
}
