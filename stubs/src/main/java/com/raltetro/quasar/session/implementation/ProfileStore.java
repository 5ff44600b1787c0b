/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.ProfileStore (not served
 * by any registry), written from its implementations: the users' profile values.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;

import javax.transaction.SystemException;

public interface ProfileStore {
	public Object getProfileValue(AccessTicket ticket, String name, Object defaultValue)
		throws SystemException;

	public void setProfileValue(AccessTicket ticket, String name, Object value) throws SystemException;
}
