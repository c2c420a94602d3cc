/*
 * Being an IOException, it must be caught before a plain IOException.
 */
package com.brivenex.viewer.exception;

import java.io.IOException;

/**
 * The camera refused the password.
 */
public class AuthException extends IOException {
	public AuthException(String message) {
		super(message);
	}
}
