/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.server.ModelViewServerManager (not
 * served by any registry): the server side of the model/view binding, serving model objects in the
 * sessions and transactions of its managers through its proxy adapter.
 */
package com.raltetro.quasar.modelview.server;

import com.raltetro.quasar.modelview.proxy.ProxyAdapter;
import com.raltetro.quasar.session.SessionManager;

import javax.transaction.TransactionManager;

public class ModelViewServerManager {
	private final TransactionManager mTransactionManager;
	private final SessionManager mSessionManager;

	public ModelViewServerManager(TransactionManager transactionManager, SessionManager sessionManager,
		ProxyAdapter proxyAdapter) {
		mTransactionManager = transactionManager;
		mSessionManager = sessionManager;
	}

	public TransactionManager getTransactionManager() {
		return mTransactionManager;
	}

	public SessionManager getSessionManager() {
		return mSessionManager;
	}
}
