/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.LocalSession (not served
 * by any registry): a session of a LocalSessionManager. It carries the transaction begun in it, so
 * that the transaction follows the session from thread to thread.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.Session;
import com.raltetro.quasar.session.SessionType;

import java.util.HashMap;

import javax.transaction.Transaction;

public class LocalSession implements Session {
	private final AccessTicket mTicket;
	private final SessionType mType;
	private final HashMap mLocals = new HashMap();
	Transaction mTransaction;

	LocalSession(AccessTicket ticket, SessionType type) {
		mTicket = ticket;
		mType = type;
	}

	public AccessTicket getAccessTicket() {
		return mTicket;
	}

	public SessionType getSessionType() {
		return mType;
	}

	public synchronized Object getLocal(Symbol name, Object defaultValue) {
		return mLocals.containsKey(name) ? mLocals.get(name) : defaultValue;
	}

	public synchronized void setLocal(Symbol name, Object value) {
		mLocals.put(name, value);
	}
}
