/*
 * Stand-in for the framework's com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper
 * (not served by any registry): a database dialect read from a template file of
 * "JDBC type name=SQL type" lines, e.g. "VARCHAR=VARCHAR2(255)".
 */
package com.raltetro.quasar.repository.databasemapper;

import com.raltetro.quasar.repository.util.DatabaseMapper;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TemplateDatabaseMapper extends DatabaseMapper {
	public TemplateDatabaseMapper(URL template) throws Exception {
		super(new InputStreamReader(template.openStream(), StandardCharsets.UTF_8));
	}

	/**
	 * The names of the built-in dialects, for DatabaseMapper.getMapper.
	 */
	public static Object[] getMappers() {
		return NAMES.clone();
	}
}
