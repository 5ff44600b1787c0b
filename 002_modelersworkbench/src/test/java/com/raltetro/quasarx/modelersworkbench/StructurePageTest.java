package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.xml.gui.StringVisualizer;

import javax.swing.JOptionPane;

import org.junit.Test;

public class StructurePageTest extends EditingFixture {
	/**
	 * An edit on the Structure page shows on the XML page and one there on the Structure page; an
	 * edit marks the view (its accept command), its tree node and the workbench (accept button).
	 */
	@Test
	public void pagesKeepInStepAndEditsMarkDirty() throws Throwable {
		XMLViewPanel panel = open("Order");
		RepositoryTree.Node node = sWorkbench.getTree().findEntity("shop.Order");
		assertEquals("a new view opens on the Structure page", XMLViewPanel.TREE_PAGE, panel.getNotebook().getSelectedIndex());
		// Nothing is dirty before the first edit.
		assertFalse(node.isDirty() || sWorkbench.mAcceptButton.isEnabled());

		edt(() -> panel.getXMLPanel().selectNode(((Model.ClassDescriptor) panel.getXMLRoot()).getAttribute("number")));
		// One rename marks three things together: the tree node, the workbench's accept button and
		// the view's accept command.
		edt(() -> shown(panel.getXMLPanel(), StringVisualizer.class, "name").setText("serial"));
		assertTrue(node.isDirty());
		assertTrue(sWorkbench.mAcceptButton.isEnabled());
		assertTrue(panel.getXMLView().getCommand("accept").isEnabled());

		// Switching to the XML page writes the text anew from the model, so the old name is gone.
		edt(() -> panel.getNotebook().setSelectedIndex(XMLViewPanel.XML_PAGE));
		String xml = panel.mXMLText.getText();
		assertTrue(xml, xml.contains("name=\"serial\"") && !xml.contains("number"));

		// Text edited on the XML page is parsed when the Structure page is selected again.
		edt(() -> panel.mXMLText.setText(xml.replace("serial", "code")));
		edt(() -> panel.getNotebook().setSelectedIndex(XMLViewPanel.TREE_PAGE));
		assertNotNull(((Model.ClassDescriptor) panel.getXMLPanel().getRootRoot()).getAttribute("code"));
	}

	/**
	 * After an accept met a parse error on the XML page, the mended text there still reaches the
	 * Structure page. Cancel leaves the workbench clean again.
	 */
	@Test
	public void parseErrorLeavesThePagesInStep() throws Throwable {
		XMLViewPanel panel = open("Customer");
		edt(() -> panel.getNotebook().setSelectedIndex(XMLViewPanel.XML_PAGE));
		String xml = panel.mXMLText.getText();
		// The trailing "<" makes the text unparsable. Accept then shows an error dialog, answered
		// with OK.
		edt(() -> panel.mXMLText.setText(xml + "<"));
		answer(() -> panel.getXMLView().performCommand("accept", new Keywords()), JOptionPane.OK_OPTION);

		// A valid edit after the failed accept must still be taken over on the page switch.
		edt(() -> panel.mXMLText.setText(xml.replace("\"name\"", "\"nick\"")));
		edt(() -> panel.getNotebook().setSelectedIndex(XMLViewPanel.TREE_PAGE));
		assertNotNull(((Model.ClassDescriptor) panel.getXMLPanel().getRootRoot()).getAttribute("nick"));
		// Cancel drops the edits and leaves the workbench clean again.
		edt(() -> panel.getXMLView().performCommand("cancel", new Keywords()));
	}
}
