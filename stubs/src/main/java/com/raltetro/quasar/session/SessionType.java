/*
 * Stand-in for the framework's com.raltetro.quasar.session.SessionType (not served by any registry):
 * the kind of a session.
 */
package com.raltetro.quasar.session;

public final class SessionType {
	public static final SessionType INTERACTIVE = new SessionType("interactive");

	private final String mName;

	private SessionType(String name) {
		mName = name;
	}

	public String toString() {
		return mName;
	}
}
