/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.LocalSessionManager (not served by any registry): the session manager of this process.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import javax.transaction.SystemException;

public class LocalSessionManager implements SessionManager {
	public LocalSessionManager(SecurityController security, AccessController access,
		LocalTransactionManager transactions, LocalTransactionManager userTransactions, ProfileStore profiles)
		throws SystemException {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}

	public Object open(String user, String password, SessionType type) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
