/*
 * Drives the Extract Schema dialog on a pool whose XML declares one table. The first run only
 * writes the DDL to the workbench window, and the second also creates the table in an in-memory H2
 * database. The test opens its own connection before either run and checks the result through JDBC
 * metadata.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class DDLExtractorPluginTest extends WorkbenchTestCase {
	/**
	 * DB_CLOSE_DELAY=-1 keeps this named in-memory H2 database alive between connections, so the
	 * plugin and the test see the same tables.
	 */
	static final String URL = "jdbc:h2:mem:ddl;DB_CLOSE_DELAY=-1";

	/**
	 * Clicks Pool > Extract Schema..., sets the dialog's create box and presses Ok on the event
	 * thread, then polls the click's flag for up to 30 seconds.
	 */
	static void extract(boolean create) throws Throwable {
		AtomicBoolean done = click(tree().findPool("shop"), "Pool", "Extract Schema...");
		DDLExtractorDialog dialog = dialog(DDLExtractorDialog.class);
		onEDT(() -> {
			dialog.getPanel().mCreate.setSelected(create);
			button(dialog, "Ok").doClick();
		});
		waitFor(done::get);
	}

	@Test
	public void tablesWrittenAsDDLThenCreated() throws Throwable {
		start("<pool name=\"shop\" url=\"" + URL + "\" driver=\"org.h2.Driver\" user=\"sa\" password=\"\"><tables>"
			+ "<table name=\"ORDER\"><column name=\"ID\" jdbc-type=\"BIGINT\" null=\"false\" primary-key=\"true\"/>"
			+ "<column name=\"VALUE\" jdbc-type=\"LONGVARCHAR\" null=\"true\"/>"
			+ "<column name=\"CODE\" jdbc-type=\"VARCHAR\" null=\"false\" unique=\"true\"/></table></tables></pool>");
		Connection connection = DriverManager.getConnection(URL, "sa", "");
		extract(false);
		// LONGVARCHAR is expected as CLOB, NOT NULL UNIQUE stays inline on CODE, and the key goes
		// into a trailing PRIMARY KEY clause.
		assertTrue(text(sWorkbench.getContentPane()).contains("### DDL\n\n\nCREATE TABLE \"ORDER\" (\n  \"ID\" BIGINT NOT NULL,\n"
			+ "  \"VALUE\" CLOB,\n  \"CODE\" VARCHAR NOT NULL UNIQUE,\n  PRIMARY KEY (\"ID\"));"));
		// With create off, the metadata lookup finds no ORDER table.
		assertFalse(connection.getMetaData().getTables(null, null, "ORDER", null).next());
		// Ok stored the settings and closed the ini file
		assertTrue(DDLExtractorPlugin.Configuration.getIniFile().length() > 0);
		assertFalse(isOpen(DDLExtractorPlugin.Configuration.getIniFile()));
		// With create on, the DDL runs, and metadata must list the columns in their declared
		// order.
		extract(true);
		ResultSet columns = connection.getMetaData().getColumns(null, null, "ORDER", null);
		String names = "";
		while (columns.next())
			names += columns.getString("COLUMN_NAME") + " ";
		assertEquals("ID VALUE CODE ", names);
	}
}
