/*
 * Stand-in for the framework's com.raltetro.quasar.session.SessionManager (not served by any
 * registry), written from its callers: opens sessions and keeps the current session of each thread.
 */
package com.raltetro.quasar.session;

import javax.transaction.SystemException;

public interface SessionManager {
	/**
	 * Opens a session for the user and makes it the calling thread's current one.
	 */
	public Session open(String user, String password, SessionType type)
		throws SystemException, SessionAccessDeniedException;

	/**
	 * The calling thread's current session, or null.
	 */
	public Session getSession() throws SystemException;

	/**
	 * Detaches the current session from the calling thread.
	 */
	public void suspend() throws SystemException;

	/**
	 * Makes the session the calling thread's current one.
	 */
	public void resume(Session session) throws SystemException;
}
