/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TransactionCache (not served by any registry): a cache that lives for one transaction.
 */
package com.raltetro.quasar.persistence.implementation;

public class TransactionCache implements PersistentCache {
	public TransactionCache() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
