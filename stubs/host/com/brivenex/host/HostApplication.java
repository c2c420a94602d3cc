/*
 * The application object of runs under Robolectric: it registers the host's stand-ins for what a
 * device provides, here the media provider.
 */
package com.brivenex.host;

import android.app.Application;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
	}
}
