/*
 * Checks that a pool's Data Browser tab lists its classes and opens a window showing one class's
 * rows. The rows are read from the pool's database. The test fills the mapped table itself,
 * selects the pool node and works its notebook. It then inspects the frame titled with the class
 * name.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import static org.junit.Assert.assertEquals;

import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.XMLView;

import java.sql.Connection;
import java.sql.DriverManager;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

public class DataBrowserPluginTest extends WorkbenchTestCase {
	static final String URL = "jdbc:h2:mem:browse;DB_CLOSE_DELAY=-1";

	@Test
	public void classRowsShownFromThePoolDatabase() throws Throwable {
		start("<pool name=\"shop\" url=\"" + URL + "\" driver=\"org.h2.Driver\" user=\"sa\" password=\"\">"
			+ "<import><import-package package=\"shop\"/></import><or-mapping>"
			+ "<map-class class=\"shop.Customer\" table=\"CUSTOMER\"/></or-mapping></pool>");
		Connection connection = DriverManager.getConnection(URL, "sa", "");
		// The table and its two rows are made over the test's connection; the plugin reaches them
		// through the pool URL, which names the same in-memory database.
		connection.createStatement().execute("CREATE TABLE CUSTOMER (OID INT, NAME VARCHAR);"
			+ "INSERT INTO CUSTOMER VALUES (1, 'Ann'), (2, 'Bob')");
		RepositoryTree.Node pool = tree().findPool("shop");
		onEDT(() -> tree().select(pool));
		JTabbedPane notebook = ((XMLView) ((RepositoryTree.XMLNode) pool).getVisualizer()).getPanel().getNotebook();
		// The tab is shown, left for XML and shown again, so the checks below run after a second
		// showing.
		for (String tab : new String[] { "Data Browser", "XML", "Data Browser" })
			show(notebook, tab);
		JComboBox classes = find(notebook, JComboBox.class, c -> true);
		// Only the number of entries is fixed here; the selection below needs shop.Customer to be
		// one of them.
		assertEquals(2, classes.getItemCount());
		onEDT(() -> {
			classes.setSelectedItem("shop.Customer");
			button(notebook, "open").doClick();
		});
		JFrame window = null;
		// The row window is found among the showing frames by its title, which is the class name.
		for (java.awt.Window w : java.awt.Window.getWindows())
			if (w instanceof JFrame && "shop.Customer".equals(((JFrame) w).getTitle()) && w.isShowing())
				window = (JFrame) w;
		JTable rows = find(window, JTable.class, t -> true);
		assertEquals("OID NAME", rows.getColumnName(0) + " " + rows.getColumnName(1));
		assertEquals(2, rows.getRowCount());
		// Row 1, column 1 is Bob's NAME, so the rows appear in insertion order.
		assertEquals("Bob", rows.getValueAt(1, 1));
	}
}
