/*
 * Stand-in for the framework's com.raltetro.quasar.queryeditor.server.persistence.PersistenceRepositoryAdapter (not served by any registry): the object models of a persistence manager for the query editor.
 */
package com.raltetro.quasar.queryeditor.server.persistence;

import com.raltetro.quasar.persistence.implementation.PersistenceManager;

public class PersistenceRepositoryAdapter {
	public PersistenceRepositoryAdapter(PersistenceManager manager) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}

	public Object getObjectModel(String typeName, boolean deep) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
