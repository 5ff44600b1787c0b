/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.XMLNode (not served by any registry):
 * the tree node of an XMLTree that shows one XML node.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;

import javax.swing.tree.DefaultMutableTreeNode;

public class XMLNode extends DefaultMutableTreeNode {
	private final String mLabel;

	public XMLNode(Node node, String label) {
		super(node);
		mLabel = label;
	}

	public Node getNode() {
		return (Node) getUserObject();
	}

	public String toString() {
		return mLabel;
	}
}
