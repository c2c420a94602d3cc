/*
 * Registers one BroadcastReceiver per listener for CONNECTIVITY_ACTION. Each is kept in a static
 * list so that a later call can unregister it through the context that registered it. setListener
 * is synchronized so that register and removal calls do not interleave on the list.
 */
package com.brivenex.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the connectivity and tells its listener 1 when the network is back and 2 when it is
 * lost.
 */
public class NetworkStateReceiver extends BroadcastReceiver {
	private static final List<NetworkStateReceiver> receivers = new ArrayList<NetworkStateReceiver>();

	private final Context context;

	private final NetworkStateListener listener;

	private NetworkStateReceiver(Context context, NetworkStateListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * Starts telling the listener, once however often it is set; a null context stops telling it,
	 * and null for both stops every receiver.
	 */
	public static synchronized void setListener(Context context, NetworkStateListener listener) {
		// Loops over a copy because matching receivers are removed from the list inside the loop.
		for (NetworkStateReceiver receiver : new ArrayList<NetworkStateReceiver>(receivers)) {
			// Matching is by listener identity, so registering the same listener again replaces
			// its receiver instead of adding a second.
			if ((context == null && listener == null) || receiver.listener == listener) {
				try {
					receiver.context.unregisterReceiver(receiver);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				receivers.remove(receiver);
			}
		}
		if (context == null) {
			return;
		}
		NetworkStateReceiver receiver = new NetworkStateReceiver(context, listener);
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver is listed only after registerReceiver returns, so a failed registration
		// leaves nothing to unregister.
		receivers.add(receiver);
	}

	public static void register(Context context, NetworkStateListener listener) {
		setListener(context, listener);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo may return null when no network is active. Both that case and a
		// network that is not connected report 2.
		NetworkInfo info = manager.getActiveNetworkInfo();
		listener.onNetworkState(info != null && info.isConnected() ? 1 : 2);
	}
}
