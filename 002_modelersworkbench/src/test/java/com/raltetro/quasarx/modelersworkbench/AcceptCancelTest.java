/*
 * Drives the accept and cancel paths through the UI on the event thread. Each test edits the XML
 * text in a view's panel, answers the dialogs that follow and compares their messages, then checks
 * the stored files, the nodes' dirty flags and whether the buttons and commands are enabled.
 */
package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.lang.Keywords;

import java.io.File;

import javax.swing.JOptionPane;

import org.junit.Test;

public class AcceptCancelTest extends EditingFixture {
	/**
	 * Shows the XML page, then replaces every occurrence of from with to; e.g. "entity-type" to
	 * "package" changes both the opening and the closing tag.
	 */
	static void type(XMLViewPanel panel, String from, String to) throws Throwable {
		edt(() -> panel.getNotebook().setSelectedIndex(XMLViewPanel.XML_PAGE));
		edt(() -> panel.mXMLText.setText(panel.mXMLText.getText().replace(from, to)));
	}

	/**
	 * The view's accept refuses another root element, asks before a rename and stores; a rename to
	 * a name taken stores nothing. Its cancel shows the stored text again. Both leave the node and
	 * the workbench clean.
	 */
	@Test
	public void viewAcceptsAndCancels() throws Throwable {
		XMLViewPanel panel = open("Order");
		XMLView view = panel.getXMLView();
		// A different root element makes accept refuse, so the node stays dirty and the stored
		// file still holds an entity-type.
		type(panel, "entity-type", "package");
		assertEquals("classes don't match", answer(() -> view.performCommand("accept", new Keywords()), JOptionPane.OK_OPTION));
		assertTrue(view.mNode.isDirty());
		assertTrue(stored("shop/Order.entity-type.xml").contains("<entity-type"));

		type(panel, "package", "entity-type");
		// Renaming to the existing Customer: Yes confirms the rename, then the clash message is
		// answered with OK, and Order stays stored under its own name.
		type(panel, "\"Order\"", "\"Customer\"");
		assertTrue(answer(() -> view.performCommand("accept", new Keywords()), JOptionPane.YES_OPTION).endsWith("rename?"));
		assertEquals("entity-type Customer exists", answer(() -> {}, JOptionPane.OK_OPTION));
		assertTrue(view.mNode.isDirty());
		assertTrue(stored("shop/Order.entity-type.xml").contains("name=\"Order\""));

		// A free name stores a new file, removes the old one and updates the node's name, the
		// title and the accept button.
		type(panel, "\"Customer\"", "\"Purchase\"");
		assertTrue(answer(() -> view.performCommand("accept", new Keywords()), JOptionPane.YES_OPTION).endsWith("rename?"));
		assertTrue(stored("shop/Purchase.entity-type.xml").contains("name=\"Purchase\""));
		assertFalse(new File(sRepository, "shop/Order.entity-type.xml").exists());
		assertEquals("Purchase", view.mNode.getName());
		assertEquals("Purchase", panel.mTitle.mLabel.getText());
		assertFalse(view.mNode.isDirty() || sWorkbench.mAcceptButton.isEnabled());

		// Cancel is enabled only while there is an edit; afterwards the stored "number" is back
		// and everything is clean.
		type(panel, "number", "serial");
		assertTrue(view.getCommand("cancel").isEnabled());
		edt(() -> view.performCommand("cancel", new Keywords()));
		assertTrue(panel.getXML().contains("number"));
		assertFalse(view.mNode.isDirty() || sWorkbench.mAcceptButton.isEnabled() || view.getCommand("cancel").isEnabled());
	}

	/**
	 * The tool bar's accept stores every dirty node; a failed store, there or in a view, leaves them
	 * dirty. Its cancel shows the stored texts again.
	 */
	@Test
	public void toolBarAcceptsAndCancelsEveryDirtyNode() throws Throwable {
		XMLViewPanel customer = open("Customer");
		type(customer, "\"name\"", "\"nick\"");
		XMLViewPanel pool = open("shop");
		type(pool, "target/shop\"", "target/shop2\"");
		File poolFile = new File(sRepository, "shop.pool.xml");
		// Replacing the pool file with a directory of the same name makes storing it fail.
		assertTrue(poolFile.delete() && poolFile.mkdir());
		assertTrue(answer(() -> pool.getXMLView().performCommand("accept", new Keywords()), JOptionPane.OK_OPTION).startsWith("cannot store"));
		assertTrue(pool.getXMLView().mNode.isDirty());
		// The tool bar's accept fails on the pool as well, and the customer stays dirty even
		// though its own file could be written.
		assertTrue(answer(() -> sWorkbench.mAcceptButton.doClick(), JOptionPane.OK_OPTION).startsWith("cannot store"));
		assertTrue(customer.getXMLView().mNode.isDirty() && pool.getXMLView().mNode.isDirty());
		assertTrue(sWorkbench.mAcceptButton.isEnabled());

		// With the directory gone, one accept stores both edits and disables both buttons.
		assertTrue(poolFile.delete());
		edt(() -> sWorkbench.mAcceptButton.doClick());
		assertTrue(stored("shop/Customer.entity-type.xml").contains("\"nick\""));
		assertTrue(stored("shop.pool.xml").contains("target/shop2\""));
		assertFalse(customer.getXMLView().mNode.isDirty() || pool.getXMLView().mNode.isDirty());
		assertFalse(sWorkbench.mAcceptButton.isEnabled() || sWorkbench.mCancelButton.isEnabled());

		// Cancel brings back "shop2", the text stored by the previous accept.
		type(pool, "shop2", "shop3");
		edt(() -> sWorkbench.mCancelButton.doClick());
		assertTrue(pool.getXML().contains("shop2"));
		assertFalse(pool.getXMLView().mNode.isDirty() || sWorkbench.mCancelButton.isEnabled());
	}
}
