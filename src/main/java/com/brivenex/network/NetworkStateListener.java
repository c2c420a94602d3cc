/*
 * Has one callback carrying an int state, which NetworkStateReceiver only ever sets to 1 or 2.
 */
package com.brivenex.network;

/**
 * Told when the network is back (1) or lost (2).
 */
public interface NetworkStateListener {
	void onNetworkState(int state);
}
