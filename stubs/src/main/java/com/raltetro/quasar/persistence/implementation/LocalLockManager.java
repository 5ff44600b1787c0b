/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.LocalLockManager (not served by any registry): the object locks of one process.
 */
package com.raltetro.quasar.persistence.implementation;

public class LocalLockManager {
	public LocalLockManager(boolean exclusive) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
