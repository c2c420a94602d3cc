/*
 * Runs under Robolectric as a JUnit test. It builds an Intent from system properties, drives the
 * chosen activity through its start-up lifecycle, then walks the window's view tree depth first
 * and prints one line per visible view. The output starts with a header naming the activity class
 * and its title, followed by lines such as `  TextView #title "Hello"`, indented two spaces per
 * level.
 */
package com.brivenex.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as its host does, and prints the screen: each visible view with its id and
 * text. With no -Dactivity, the manifest's launcher activity; else that class, with the extras
 * of -Dextras=key=value,... (a whole number is an int extra, anything else a string).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// An unset property and an empty one both mean the launcher activity.
		String name = System.getProperty("activity", "");
		Intent intent = name.isEmpty()
				? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
				: new Intent().setClassName(context, name);
		// An unset property splits into one empty string, which has no "=" and is skipped. The
		// limit of 2 keeps any later "=" in the value, so "a=b=c" gives key a and value "b=c".
		for (String extra : System.getProperty("extras", "").split(",")) {
			String[] pair = extra.split("=", 2);
			if (pair.length == 2) {
				// "42" and "-7" become int extras, while "4.2" stays a string. Digits beyond the
				// int range make parseInt throw, which fails the test.
				if (pair[1].matches("-?\\d+")) {
					intent.putExtra(pair[0], Integer.parseInt(pair[1]));
				} else {
					intent.putExtra(pair[0], pair[1]);
				}
			}
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// layout exists before printing.
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getName() + (activity.getTitle() == null ? "" : " \"" + activity.getTitle() + "\""));
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// An invisible or gone view skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = "";
		if (view.getId() != View.NO_ID) {
			try {
				id = " #" + view.getResources().getResourceEntryName(view.getId());
			} catch (Resources.NotFoundException e) {
				// An id with no resource entry prints as its number.
				id = " #" + view.getId();
			}
		}
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
