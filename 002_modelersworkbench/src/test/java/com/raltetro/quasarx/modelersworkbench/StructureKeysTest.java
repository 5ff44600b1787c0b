/*
 * Drives the Structure page tree with synthetic key events and popup menus, then the repository
 * tree's popup, checking the model after each action. Key events go straight to processKeyEvent on
 * the event thread, so no focus is needed. The size checks rely on the sample's Customer
 * properties holding two children.
 */
package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.repository.model.Model;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

public class StructureKeysTest extends EditingFixture {
	/**
	 * On the Structure page Ctrl+letter adds the allowed child and Delete removes the selection;
	 * its right-click menu offers New and Delete. The repository tree's menu makes a class.
	 */
	@Test
	public void keysAndMenusAddAndDelete() throws Throwable {
		XMLViewPanel panel = open("Customer");
		XMLViewPanel.Tree tree = (XMLViewPanel.Tree) panel.getXMLPanel().getTree();
		Model.Properties properties = ((Model.ClassDescriptor) panel.getXMLRoot()).getProperties();
		edt(() -> panel.getXMLPanel().selectNode(properties));
		// Ctrl+R on the properties node appends a Relationship and selects it; the following
		// Delete acts on that selection, which is why the count returns to two.
		edt(() -> tree.processKeyEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_R, 'r')));
		assertTrue(properties.getChildren().getLast() instanceof Model.Relationship);
		assertSame(properties.getChildren().getLast(), panel.getXMLPanel().getCurrentNode());
		assertTrue(panel.getXMLView().mNode.isDirty());
		edt(() -> tree.processKeyEvent(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED)));
		assertEquals(2, properties.getChildren().size());

		// The first item of the node's popup is the New submenu, whose first entry adds an
		// Attribute here.
		JMenu create = (JMenu) rightClick(tree, tree.findNode(properties)).getComponent(0);
		assertEquals("New", create.getText());
		edt(() -> ((JMenuItem) create.getMenuComponent(0)).doClick());
		assertTrue(properties.getChildren().getLast() instanceof Model.Attribute);
		JPopupMenu menu = rightClick(tree, tree.findNode((Model.Attribute) properties.getChildren().getLast()));
		// Delete is taken as the last item of the popup opened on the new attribute.
		edt(() -> ((JMenuItem) menu.getComponent(menu.getComponentCount() - 1)).doClick());
		assertEquals(2, properties.getChildren().size());

		RepositoryTree repositoryTree = sWorkbench.getTree();
		JMenuItem newClass = (JMenuItem) rightClick(repositoryTree, repositoryTree.findPackage("shop")).getComponent(0);
		assertEquals("New Class", newClass.getText());
		// answer clicks the item and fills the name prompt that the click opens with City; the new
		// class must be selected and written to its file.
		answer(() -> newClass.doClick(), "City");
		assertEquals("City", repositoryTree.getSelectedTreeNode().getName());
		assertTrue(stored("shop/City.entity-type.xml").contains("name=\"City\""));
	}
}
