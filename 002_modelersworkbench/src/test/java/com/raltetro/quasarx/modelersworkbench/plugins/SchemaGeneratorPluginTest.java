/*
 * Runs the Generate Schema dialog on the shop pool and checks what it writes back into the
 * repository tree. It expects tables and mappings in the pool, an oid key on Customer, a JDBC type
 * on Amount, and an error for an attribute of an unknown type. The dialog sets the object id and
 * type id columns, a table prefix and artificial keys. The test then reads the changed nodes' XML
 * and the saved plugins/schemagenerator.ini.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltetro.quasarx.modelersworkbench.RepositoryTree;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;

public class SchemaGeneratorPluginTest extends WorkbenchTestCase {
	@Test
	public void poolClassesMappedToTables() throws Throwable {
		start("<pool name=\"shop\"><import><import-class class=\"shop.Purchase\"/></import></pool>");
		RepositoryTree.Node pool = tree().findPool("shop");
		AtomicBoolean done = click(pool, "Pool", "Generate Schema...");
		SchemaGeneratorDialog dialog = dialog(SchemaGeneratorDialog.class);
		onEDT(() -> {
			SchemaGeneratorPanel panel = dialog.getPanel();
			panel.mOIDName.setText("oid");
			panel.mOIDType.setText("shop.Id");
			panel.mTIDName.setText("tid");
			panel.mTIDType.setType("INTEGER");
			panel.mTablePrefix.setText("t_");
			// With artificial keys, Customer, which has no primary-key attribute, gains oid of
			// type shop.Id, while Purchase keeps its own key, number.
			panel.mArtificialPKs.setSelected(true);
			button(dialog, "Ok").doClick();
		});
		waitFor(done::get);
		RepositoryTree.Node customer = tree().findEntity("shop.Customer");
		RepositoryTree.Node amount = tree().findType("Amount", tree().findPackage("shop"));
		// Only changed nodes are dirty: the pool, Customer with its new oid and Amount with its
		// new JDBC type; Purchase stays clean.
		assertTrue(pool.isDirty() && customer.isDirty() && amount.isDirty());
		assertFalse(tree().findEntity("shop.Purchase").isDirty());
		// Runs of whitespace collapse to one space, so the checks ignore the XML's indentation.
		String xml = pool.getValue().replaceAll("\\s+", " ");
		// Names are upper-cased with the T_ prefix, and the to-one customer becomes a BIGINT
		// column, the type of Customer's Id key. The note attribute gets no column.
		assertTrue(xml, xml.contains("<table name=\"T_PURCHASE\"> <column name=\"NUMBER\" jdbc-type=\"BIGINT\" null=\"false\""
			+ " primary-key=\"true\"/> <column name=\"TOTAL\" jdbc-type=\"NUMERIC\" null=\"true\" primary-key=\"false\"/>"
			+ " <column name=\"TID\" jdbc-type=\"INTEGER\" null=\"false\"/> <column name=\"CUSTOMER\" jdbc-type=\"BIGINT\""
			+ " null=\"false\" primary-key=\"false\"/> </table>"));
		// The to-many orders maps from Customer's OID column to Purchase's CUSTOMER column, and
		// the class names its TID column.
		assertTrue(xml, xml.contains("<map-class class=\"shop.Customer\" table=\"T_CUSTOMER\" tid-column=\"TID\">"
			+ " <map-attribute attribute=\"name\" column=\"NAME\"/> <map-attribute attribute=\"oid\" column=\"OID\"/>"
			+ " <map-relationship relationship=\"orders\" from-column=\"T_CUSTOMER.OID\" to-column=\"T_PURCHASE.CUSTOMER\"/>"));
		assertTrue(customer.getValue().contains("<attribute name=\"oid\" type=\"shop.Id\" primary-key=\"true\"/>"));
		// Amount's number had no JDBC type; NUMERIC is filled in and also used for TOTAL.
		assertTrue(amount.getValue().contains("<number jdbc-type=\"NUMERIC\"/>"));
		// No type file defines shop.Memo, so note is reported in the window's text instead of
		// being mapped.
		assertTrue(text(sWorkbench.getContentPane()).contains("cannot map attribute shop.Purchase.note: no type shop.Memo"));
		assertTrue(new String(Files.readAllBytes(new File(sDir, "plugins/schemagenerator.ini").toPath()), "UTF-8")
			.contains("<table-prefix>t_</table-prefix>"));
		// Ok closed the ini file
		assertFalse(isOpen(new File(sDir, "plugins/schemagenerator.ini")));
	}
}
