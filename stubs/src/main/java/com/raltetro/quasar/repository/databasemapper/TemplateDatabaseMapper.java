/*
 * Stand-in for the framework's com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper
 * (not served by any registry): a database dialect read from a template file.
 */
package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.repository.util.DatabaseMapper;

import java.net.URL;

public class TemplateDatabaseMapper extends DatabaseMapper {
	static final String NOT_YET = "not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring";

	public TemplateDatabaseMapper(URL template) throws Exception {
		throw new UnsupportedOperationException(NOT_YET);
	}

	/**
	 * The names of the built-in dialects.
	 */
	public static Object[] getMappers() {
		throw new UnsupportedOperationException(NOT_YET);
	}
}
