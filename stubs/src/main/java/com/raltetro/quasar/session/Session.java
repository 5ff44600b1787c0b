/*
 * Stand-in for the framework's com.raltetro.quasar.session.Session (not served by any registry): a
 * user's session, with its session-local values.
 */
package com.raltetro.quasar.session;

import com.raltetro.quasar.lang.Symbol;

public interface Session {
	public AccessTicket getAccessTicket();

	public SessionType getSessionType();

	public Object getLocal(Symbol name, Object defaultValue);

	public void setLocal(Symbol name, Object value);
}
