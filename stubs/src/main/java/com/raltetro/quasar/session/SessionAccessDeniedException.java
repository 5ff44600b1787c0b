/*
 * Stand-in for the framework's com.raltetro.quasar.session.SessionAccessDeniedException (not served
 * by any registry): a user was refused a session.
 */
package com.raltetro.quasar.session;

public class SessionAccessDeniedException extends Exception {
	public SessionAccessDeniedException(String message) {
		super(message);
	}
}
