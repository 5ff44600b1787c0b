/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.LocalTransactionManager (not served by any registry): the transaction manager of this process.
 */
package com.raltetro.quasar.transaction.implementation;

public class LocalTransactionManager {
	public LocalTransactionManager(SecurityController security, LocalResourceManager resources) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
