/*
 * Inherits AuthCancelListener unchanged, so it dismisses and disconnects the same way.
 */
package com.brivenex.viewer.searchmode;

/**
 * Cancel in the password dialog: the connection is closed.
 */
public class PasswordCancelListener extends AuthCancelListener {
	public PasswordCancelListener(CameraListActivity activity) {
		super(activity);
	}
}
