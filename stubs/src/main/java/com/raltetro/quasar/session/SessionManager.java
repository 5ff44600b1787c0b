/*
 * Stand-in for the framework's com.raltetro.quasar.session.SessionManager (not served by any registry): opens sessions.
 */
package com.raltetro.quasar.session;

import javax.transaction.SystemException;

public interface SessionManager {
	public Object open(String user, String password, SessionType type) throws SystemException,
		SessionAccessDeniedException;
}
