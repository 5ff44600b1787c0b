package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.xml.gui.StringVisualizer;

import org.junit.Test;

public class InverseReferenceVisualizerTest extends WorkbenchFixture {
	/**
	 * The related class has no inverse relationship: the link adds it to that class, whose node
	 * turns dirty, and selects it there (also when that class's view was left on its XML page). A
	 * changed name or no inverse checks again and hides the link.
	 */
	@Test
	public void linkAddsTheMissingInverse() throws Throwable {
		XMLViewPanel address = open("Address");
		edt(() -> address.getNotebook().setSelectedIndex(XMLViewPanel.XML_PAGE));
		XMLViewPanel person = open("Person");
		edt(() -> person.getNotebook().setSelectedIndex(XMLViewPanel.TREE_PAGE));
		edt(() -> person.getXMLPanel().selectNode(((Model.ClassDescriptor) person.getXMLRoot()).getRelationship("address")));
		InverseReferenceVisualizer inverse = find(person, InverseReferenceVisualizer.class, null);
		assertTrue(inverse.mAdd && inverse.mLink.isVisible());

		edt(() -> inverse.mLink.doClick());
		RepositoryTree.ClassNode node = sWorkbench.getTree().findEntity("sample.Address");
		assertSame(node, sWorkbench.getTree().getSelectedTreeNode());
		assertTrue(node.isDirty());
		Model.Relationship added = ((Model.ClassDescriptor) address.getXMLRoot()).getRelationship("person");
		assertEquals("sample.Person", added.getTo());
		assertEquals("address", added.getInverse());
		assertSame(added, address.getXMLPanel().getCurrentNode());
		assertTrue(node.getValue().contains("\"person\""));
		assertTrue(inverse.mFollow);

		open("Person");
		edt(() -> find(person, StringVisualizer.class, "name").setText("home"));
		assertFalse(inverse.mFollow || inverse.mAdd || inverse.mLink.isVisible());
		edt(() -> inverse.mComboBox.setText(""));
		assertFalse(inverse.mAdd || inverse.mLink.isVisible());
	}
}
