/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.StandardPersistenceModelManager (not served by any registry): holds the model of the persistent types.
 */
package com.raltetro.quasar.persistence.model;

public class StandardPersistenceModelManager {
	public StandardPersistenceModelManager(AccessController controller) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
