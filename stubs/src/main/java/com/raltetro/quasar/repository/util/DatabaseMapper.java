/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.DatabaseMapper (not served by
 * any registry): a database dialect that maps model types and names to tables and columns. A
 * dialect is a list of "JDBC type name=SQL type" lines (java.util.Properties form); a JDBC type it
 * leaves out keeps its own name. Built in: "SQL", the standard SQL types.
 */
package com.raltetro.quasar.repository.util;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.JDBCType;
import java.util.Properties;

public class DatabaseMapper {
	/**
	 * Names tables and columns: upper case, tables with the prefix and suffix.
	 */
	public static class SchemaMapper {
		private String mPrefix = "";
		private String mSuffix = "";

		public void setTablePrefixSuffix(String prefix, String suffix) {
			mPrefix = prefix == null ? "" : prefix;
			mSuffix = suffix == null ? "" : suffix;
		}

		public String getTableName(String className) {
			return (mPrefix + className + mSuffix).toUpperCase();
		}

		public String getColumnName(String propertyName) {
			return propertyName.toUpperCase();
		}
	}

	public static final String[] NAMES = { "SQL" };
	private static final String SQL = "BIT=BOOLEAN\nDOUBLE=DOUBLE PRECISION\nLONGVARCHAR=CLOB\nLONGVARBINARY=BLOB\n";

	private final Properties mTypes = new Properties();
	private final SchemaMapper mSchemaMapper = new SchemaMapper();

	/**
	 * Reads the dialect and closes the reader.
	 */
	protected DatabaseMapper(Reader dialect) throws IOException {
		try {
			mTypes.load(dialect);
		} finally {
			dialect.close();
		}
	}

	public static DatabaseMapper getMapper(String name) throws Exception {
		if (!NAMES[0].equals(name))
			throw new ModelException("unknown database \"" + name + "\"");
		return new DatabaseMapper(new StringReader(SQL));
	}

	public SchemaMapper getSchemaMapper() {
		return mSchemaMapper;
	}

	/**
	 * The SQL type of a java.sql.Types code.
	 */
	public String getSQLType(int jdbcType) {
		String name = JDBCType.valueOf(jdbcType).getName();
		return mTypes.getProperty(name, name).trim();
	}
}
