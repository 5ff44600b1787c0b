/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistenceManager (not served by any registry): stores and loads persistent objects of registered types.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.model.AccessController;

public class PersistenceManager {
	public PersistenceManager(String name, String poolName, String schema, TypeRegistry registry,
		AccessController controller, PersistenceConnectionPoolDataSource dataSource, LocalLockManager locks,
		PersistenceConnectionManager connections, TransactionAdapter adapter, CacheFactory caches) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}

	public TypeRegistry getTypeRegistry() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}

	public AccessController getAccessController() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
