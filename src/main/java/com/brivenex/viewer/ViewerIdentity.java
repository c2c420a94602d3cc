/*
 * Builds the id on the first call and stores it in the private "viewer" preferences, so every
 * later call returns the same string.
 */
package com.brivenex.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Random;

/**
 * The id a viewer introduces itself with to cameras: the model and a number, kept from the first
 * use on.
 */
public class ViewerIdentity {
	public static String getId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("viewer", Context.MODE_PRIVATE);
		String id = preferences.getString("id", null);
		if (id == null) {
			// Six uppercase hex digits, 000000 to FFFFFF; a draw of 255 on model M gives "M
			// 0000FF".
			id = Build.MODEL + " " + String.format("%06X", new Random().nextInt(0x1000000));
			preferences.edit().putString("id", id).apply();
		}
		return id;
	}
}
