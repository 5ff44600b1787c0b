/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.TableGenerator (not served by
 * any registry): a DDLExtractor that also runs each statement on the connection, so the tables
 * exist afterwards.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.Statement;

public class TableGenerator extends DDLExtractor {
	private final Connection mConnection;

	public TableGenerator(Connection connection, Repository repository, DatabaseMapper mapper, String template,
		PrintWriter out, StringWriter text, Progress progress) {
		super(repository, mapper, out, progress);
		mConnection = connection;
		setCreateTableTenmplate(template);
	}

	protected void statement(String sql) throws Exception {
		super.statement(sql);
		Statement statement = mConnection.createStatement();
		try {
			statement.execute(sql);
		} finally {
			statement.close();
		}
	}
}
