/*
 * Stand-in for the framework's com.raltetro.quasar.session.AccessTicket (not served by any
 * registry): what an authorized user opens a session with.
 */
package com.raltetro.quasar.session;

import java.util.Locale;

public interface AccessTicket {
	public String getUser();

	public Locale getLocale();
}
