/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource (not served by any registry): the pooled JDBC data source of a persistence manager.
 */
package com.raltetro.quasar.persistence.datasource;

public class PersistenceConnectionPoolDataSource {
	public PersistenceConnectionPoolDataSource(String url, int initial, int maximum) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
