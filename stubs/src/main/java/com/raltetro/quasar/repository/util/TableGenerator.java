/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.TableGenerator (not served by
 * any registry): a DDLExtractor that also creates the tables over a connection.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;

public class TableGenerator extends DDLExtractor {
	public TableGenerator(Connection connection, Repository repository, DatabaseMapper mapper, String template,
		PrintWriter out, StringWriter text, Progress progress) {
		super(repository, mapper, out, progress);
	}
}
