/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.server.ModelViewServerManager (not served by any registry): the server side of model views.
 */
package com.raltetro.quasar.modelview.server;

import com.raltetro.quasar.modelview.proxy.LocalProxyAdapter;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;

public class ModelViewServerManager {
	public ModelViewServerManager(LocalTransactionManager transactions, SessionManager sessions, LocalProxyAdapter proxies) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
