/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistenceConnectionManager (not served by any registry): hands out the connections of a persistence manager.
 */
package com.raltetro.quasar.persistence.implementation;

public class PersistenceConnectionManager {
	public PersistenceConnectionManager(String user, String password, int maximum, int idle) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
