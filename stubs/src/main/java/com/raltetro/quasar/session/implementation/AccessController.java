/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.AccessController (not served by any registry): authorizes users and their operations.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import javax.transaction.SystemException;

public interface AccessController {
	public AccessTicket authorize(String user, String password) throws SessionAccessDeniedException;

	public boolean isAccessRestricted(String type, Object object, String operation, Object argument)
		throws IllegalStateException, SystemException;

	public boolean isAccessPermitted(AccessTicket ticket, String type, Object object, String operation,
		Object argument) throws IllegalStateException, SystemException;
}
