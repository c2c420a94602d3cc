/*
 * Static wrapper over one private SharedPreferences file named "settings". It holds the app mode,
 * the account, screen options, and a list of cameras with per-camera alias, rotation and
 * authentication keys. Every method goes through the single static preferences field, so any call
 * before init throws NullPointerException. Writes use apply, which updates the in-memory values at
 * once and saves to disk in the background.
 */
package com.brivenex;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's stored settings. init(Context) must run before any read. Per-camera values are keyed
 * by the camera's name.
 */
public class AppSettings
{
	private static SharedPreferences preferences;

	public static void init(Context context)
	{
		preferences = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	/**
	 * 0 while no mode is chosen, 1 camera, 2 viewer.
	 */
	public static int getMode()
	{
		return preferences.getInt("mode", 0);
	}

	public static void setMode(int mode)
	{
		preferences.edit().putInt("mode", mode).apply();
	}

	/**
	 * The setup state is the chosen mode: 0 sends the app back to setup.
	 */
	public static void setState(int state)
	{
		setMode(state);
	}

	public static String getUserName()
	{
		return preferences.getString("user_name", null);
	}

	public static String getPassword()
	{
		return preferences.getString("password", null);
	}

	/**
	 * The account is the stored user name.
	 */
	public static String getGoogleAccount()
	{
		return getUserName();
	}

	/**
	 * Null values clear the account.
	 */
	public static void setAccount(String userName, String password)
	{
		preferences.edit().putString("user_name", userName).putString("password", password).apply();
	}

	public static boolean isShowCameraScreen()
	{
		return preferences.getBoolean("show_camera_screen", false);
	}

	public static void setShowCameraScreen(boolean show)
	{
		preferences.edit().putBoolean("show_camera_screen", show).apply();
	}

	public static void setShowVideoInformation(boolean show)
	{
		preferences.edit().putBoolean("show_video_information", show).apply();
	}

	public static boolean isDebugInfoEnabled()
	{
		// Reads the same key that setShowVideoInformation writes, so the two act as one setting.
		return preferences.getBoolean("show_video_information", false);
	}

	public static String getCameraAlias(String cameraName)
	{
		// Per-camera keys join a prefix to the camera name, e.g. "alias.Door" for a camera named
		// Door.
		return preferences.getString("alias." + cameraName, null);
	}

	public static void setCameraAlias(String cameraName, String alias)
	{
		preferences.edit().putString("alias." + cameraName, alias).apply();
	}

	public static int getRotation(String cameraName)
	{
		return preferences.getInt("rotation." + cameraName, 0);
	}

	public static void setRotation(String cameraName, int rotation)
	{
		preferences.edit().putInt("rotation." + cameraName, rotation).apply();
	}

	public static void setAuthentication(String cameraName, String authentication)
	{
		preferences.edit().putString("authentication." + cameraName, authentication).apply();
	}

	/**
	 * The registered cameras, in the order they were added.
	 */
	public static String[] getCameraNames()
	{
		String names = preferences.getString("cameras", "");
		// The length check is needed because "".split("\n") returns one empty string, which would
		// read back as a camera with no name. Names are joined with line breaks, so a name
		// containing one reads back as two.
		return names.length() == 0 ? new String[0] : names.split("\n");
	}

	public static void addCamera(String cameraName)
	{
		List<String> names = new ArrayList<String>(Arrays.asList(getCameraNames()));
		// A name already listed is ignored and nothing is written, so the order of first addition
		// is kept.
		if (!names.contains(cameraName))
		{
			names.add(cameraName);
			preferences.edit().putString("cameras", String.join("\n", names)).apply();
		}
	}

	public static void removeCamera(String cameraName)
	{
		List<String> names = new ArrayList<String>(Arrays.asList(getCameraNames()));
		// Only the first match is removed. The per-camera keys below go in the same commit even if
		// the name was not listed. Removing the last camera stores an empty string, which reads
		// back as no cameras.
		names.remove(cameraName);
		preferences.edit().putString("cameras", String.join("\n", names))
			.remove("alias." + cameraName).remove("rotation." + cameraName)
			.remove("authentication." + cameraName).apply();
	}

	/**
	 * Forgets every setting and camera.
	 */
	public static void clear()
	{
		preferences.edit().clear().apply();
	}
}
