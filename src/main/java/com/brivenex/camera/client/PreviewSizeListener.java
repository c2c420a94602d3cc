package com.brivenex.camera.client;

/**
 * Listener that PreviewFrameLayout keeps for its preview size.
 */
public interface PreviewSizeListener {
}
