/*
 * Gives the camera a random UUID as its session id, only once, and keeps it in PasswordState until
 * that state is cleared.
 */
package com.brivenex.camera;

import java.util.UUID;

/**
 * The camera's session: one id that stays the same from one start to the next.
 */
public class CameraSession {
	/** Makes the session id on the first start. PasswordState must be initialised. */
	public static void init() {
		if (PasswordState.getSessionId().length() == 0) {
			PasswordState.setSessionId(UUID.randomUUID().toString());
		}
	}
}
