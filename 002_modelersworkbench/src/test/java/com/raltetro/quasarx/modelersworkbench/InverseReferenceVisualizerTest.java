package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.xml.gui.StringVisualizer;

import org.junit.Test;

public class InverseReferenceVisualizerTest extends EditingFixture {
	/**
	 * The related class has no inverse relationship of the name given: the link adds it to that
	 * class, whose node turns dirty, and selects it there (also when that class's view was left on
	 * its XML page). A changed name or no inverse checks again and hides the link. A property of
	 * the related class not yet named does not keep the link from adding.
	 */
	@Test
	public void linkAddsTheMissingInverse() throws Throwable {
		XMLViewPanel order = open("Order");
		// Order's view is left on its XML page, to check the added relationship still gets
		// selected there.
		edt(() -> order.getNotebook().setSelectedIndex(XMLViewPanel.XML_PAGE));
		XMLViewPanel customer = open("Customer");
		edt(() -> customer.getNotebook().setSelectedIndex(XMLViewPanel.TREE_PAGE));
		// Order's relationship names inverse "orders", so this selection offers the follow link.
		edt(() -> customer.getXMLPanel().selectNode(((Model.ClassDescriptor) customer.getXMLRoot()).getRelationship("orders")));
		InverseReferenceVisualizer inverse = shown(customer, InverseReferenceVisualizer.class, null);
		assertTrue(inverse.mFollow && inverse.mLink.isVisible());
		// Order has no relationship named "buyer", so the link turns to adding it.
		edt(() -> inverse.mComboBox.setText("buyer"));
		assertTrue(inverse.mAdd && inverse.mLink.isVisible());

		edt(() -> inverse.mLink.doClick());
		RepositoryTree.ClassNode node = sWorkbench.getTree().findEntity("shop.Order");
		assertSame(node, sWorkbench.getTree().getSelectedTreeNode());
		assertTrue(node.isDirty());
		Model.Relationship added = ((Model.ClassDescriptor) order.getXMLRoot()).getRelationship("buyer");
		assertEquals("shop.Customer", added.getTo());
		assertEquals("orders", added.getInverse());
		assertSame(added, order.getXMLPanel().getCurrentNode());
		assertTrue(node.getValue().contains("\"buyer\""));
		assertTrue(inverse.mFollow);

		open("Customer");
		// Renaming the relationship checks again; the link then neither follows nor adds.
		edt(() -> shown(customer, StringVisualizer.class, "name").setText("purchases"));
		assertFalse(inverse.mFollow || inverse.mAdd || inverse.mLink.isVisible());
		// An empty inverse name hides the link.
		edt(() -> inverse.mComboBox.setText(""));
		assertFalse(inverse.mAdd || inverse.mLink.isVisible());

		XMLViewPanel.Tree tree = (XMLViewPanel.Tree) order.getXMLPanel().getTree();
		// Adds an attribute with no name yet to Order. The link must still offer to add.
		edt(() -> tree.addChild(tree.findNode(((Model.ClassDescriptor) order.getXMLRoot()).getProperties()), "attribute"));
		edt(() -> inverse.mComboBox.setText("seller"));
		assertTrue(inverse.mAdd && inverse.mLink.isVisible());
	}
}
