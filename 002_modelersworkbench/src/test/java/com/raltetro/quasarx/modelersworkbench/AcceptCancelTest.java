package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Repository;

import javax.swing.JOptionPane;

import org.junit.Test;

public class AcceptCancelTest extends EditingFixture {
	static void type(XMLViewPanel panel, String from, String to) throws Throwable {
		edt(() -> panel.getNotebook().setSelectedIndex(XMLViewPanel.XML_PAGE));
		edt(() -> panel.mXMLText.setText(panel.mXMLText.getText().replace(from, to)));
	}

	/**
	 * The view's accept refuses another root element, asks before a rename and stores; its cancel
	 * shows the stored text again. Both leave the node and the workbench clean.
	 */
	@Test
	public void viewAcceptsAndCancels() throws Throwable {
		XMLViewPanel panel = open("Address");
		XMLView view = panel.getXMLView();
		type(panel, "<entity-type", "<package");
		type(panel, "</entity-type", "</package");
		assertEquals("classes don't match", answer(() -> view.performCommand("accept", new Keywords()), JOptionPane.OK_OPTION));
		assertTrue(view.mNode.isDirty());
		assertTrue(sRepository.text(Repository.CLASS, "Address").contains("<entity-type"));

		type(panel, "package", "entity-type");
		type(panel, "\"Address\"", "\"Place\"");
		assertTrue(answer(() -> view.performCommand("accept", new Keywords()), JOptionPane.YES_OPTION).endsWith("rename?"));
		assertTrue(sRepository.text(Repository.CLASS, "Place").contains("name=\"Place\""));
		assertEquals("Place", view.mNode.getName());
		assertEquals("Place", panel.mTitle.mLabel.getText());
		assertFalse(view.mNode.isDirty() || sWorkbench.mAcceptButton.isEnabled());

		type(panel, "street", "road");
		assertTrue(view.getCommand("cancel").isEnabled());
		edt(() -> view.performCommand("cancel", new Keywords()));
		assertTrue(panel.getXML().contains("street"));
		assertFalse(view.mNode.isDirty() || sWorkbench.mAcceptButton.isEnabled() || view.getCommand("cancel").isEnabled());
	}

	/**
	 * The tool bar's accept stores every dirty node; a failed store, there or in a view, leaves them
	 * dirty. Its cancel
	 * shows the stored texts again.
	 */
	@Test
	public void toolBarAcceptsAndCancelsEveryDirtyNode() throws Throwable {
		XMLViewPanel person = open("Person");
		type(person, "\"name\"", "\"nick\"");
		XMLViewPanel pool = open("shop");
		type(pool, "select 1", "select 2");
		sRepository.mFail = true;
		assertTrue(answer(() -> pool.getXMLView().performCommand("accept", new Keywords()), JOptionPane.OK_OPTION).endsWith("disk full"));
		assertTrue(pool.getXMLView().mNode.isDirty());
		assertTrue(answer(() -> sWorkbench.mAcceptButton.doClick(), JOptionPane.OK_OPTION).endsWith("disk full"));
		assertTrue(person.getXMLView().mNode.isDirty() && pool.getXMLView().mNode.isDirty());
		assertTrue(sWorkbench.mAcceptButton.isEnabled());

		sRepository.mFail = false;
		edt(() -> sWorkbench.mAcceptButton.doClick());
		assertTrue(sRepository.text(Repository.CLASS, "Person").contains("\"nick\""));
		assertTrue(sRepository.text(Repository.POOL, "shop").contains("select 2"));
		assertFalse(person.getXMLView().mNode.isDirty() || pool.getXMLView().mNode.isDirty());
		assertFalse(sWorkbench.mAcceptButton.isEnabled() || sWorkbench.mCancelButton.isEnabled());

		type(pool, "select 2", "select 3");
		edt(() -> sWorkbench.mCancelButton.doClick());
		assertTrue(pool.getXML().contains("select 2"));
		assertFalse(pool.getXMLView().mNode.isDirty() || sWorkbench.mCancelButton.isEnabled());
	}
}
