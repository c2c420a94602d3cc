/*
 * Resolves, creating it if needed, a "brivenex" folder under external storage as a path string
 * that callers append file names to.
 */
package com.brivenex;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps the pictures it writes.
 */
public class MediaStorage
{
	/**
	 * The app's folder on external storage, made when missing, ending in a separator.
	 */
	public static String getStoragePath()
	{
		File folder = new File(Environment.getExternalStorageDirectory(), "brivenex");
		folder.mkdirs();
		return folder.getAbsolutePath() + File.separator;
	}
}
