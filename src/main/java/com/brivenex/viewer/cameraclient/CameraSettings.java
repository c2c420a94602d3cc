/*
 * Two flags that sendSettings packs as bytes, 1 for true, store first.
 */
package com.brivenex.viewer.cameraclient;

/**
 * The settings a viewer sends to a camera.
 */
public class CameraSettings {
	public boolean storeEnabled;

	public boolean uploadEnabled;
}
