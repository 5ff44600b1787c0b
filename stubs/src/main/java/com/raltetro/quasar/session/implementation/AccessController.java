/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.AccessController (not
 * served by any registry), written from its implementations: authorizes users and decides on their
 * access to objects.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;

import javax.transaction.SystemException;

public interface AccessController {
	public AccessTicket authorize(String user, String password) throws SessionAccessDeniedException;

	public boolean isAccessRestricted(String objectType, Object objectIdentity, String accessMode,
		Object initiator) throws IllegalStateException, SystemException;

	public boolean isAccessPermitted(AccessTicket ticket, String objectType, Object objectIdentity,
		String accessMode, Object initiator) throws IllegalStateException, SystemException;
}
