/*
 * Holds the values that CameraManager fills in from a resolved mDNS service: its name, its first
 * IPv4 address and its port.
 */
package com.brivenex.discovery;

/**
 * A camera found on the network.
 */
public class CameraInfo {
	public String name;

	public String address;

	public int port;

	/** The battery level the camera publishes, in percent; empty while it has none. */
	public String batteryLevel;

	/** The password the viewer gives this camera; null for a camera without one. */
	public String authentication;
}
