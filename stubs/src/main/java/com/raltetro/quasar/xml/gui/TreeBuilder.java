/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.TreeBuilder (not served by any
 * registry), written from its callers: builds the XMLNode subtree of a node and its children,
 * labelled "element name", appends it as the last child of the given tree node and tells the
 * tree's model.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class TreeBuilder {
	private final XMLParser mParser;

	public TreeBuilder(XMLParser parser, XMLTree tree, Node node, DefaultMutableTreeNode parent) {
		mParser = parser;
		XMLNode treeNode = build(node);
		((DefaultTreeModel) tree.getModel()).insertNodeInto(treeNode, parent, parent.getChildCount());
	}

	private XMLNode build(Node node) {
		String element = mParser.findElement(node.getClass());
		String label = node.getName() == null ? element : element + " " + node.getName();
		XMLNode treeNode = new XMLNode(node, label);
		if (node instanceof SimpleNode)
			for (Iterator i = ((SimpleNode) node).getChildren().iterator(); i.hasNext();)
				treeNode.add(build((Node) i.next()));
		return treeNode;
	}
}
