/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.SecurityController (not
 * served by any registry), written from its implementations: vetoes, by throwing
 * SecurityException, the opening, use or resumption of a session or task.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.Task;

public interface SecurityController {
	public void checkOpen(AccessTicket ticket, SessionType type) throws SecurityException;

	public void checkAccess(LocalSession session) throws SecurityException;

	public void checkResume(LocalSession session) throws SecurityException;

	public void checkAccess(Task task) throws SecurityException;

	public void checkResume(Task task) throws SecurityException;
}
