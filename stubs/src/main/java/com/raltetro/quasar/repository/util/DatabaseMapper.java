/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.DatabaseMapper (not served by
 * any registry): a database dialect that maps model types and names to tables and columns.
 */
package com.raltetro.quasar.repository.util;

public class DatabaseMapper {
	/**
	 * Names tables and columns.
	 */
	public static class SchemaMapper {
		public void setTablePrefixSuffix(String prefix, String suffix) {
			throw new UnsupportedOperationException(NotYet.GENERATORS);
		}
	}

	public static DatabaseMapper getMapper(String name) throws Exception {
		throw new UnsupportedOperationException(NotYet.GENERATORS);
	}

	public SchemaMapper getSchemaMapper() {
		throw new UnsupportedOperationException(NotYet.GENERATORS);
	}
}
