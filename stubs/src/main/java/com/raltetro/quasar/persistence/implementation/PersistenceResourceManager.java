/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistenceResourceManager (not served by any registry): the transaction resource of persistence managers.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.transaction.implementation.LocalResourceManager;

public class PersistenceResourceManager extends LocalResourceManager implements TransactionAdapter {
	public PersistenceResourceManager() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
