/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.XMLPanel (not served by any registry),
 * written from its callers: the structure page of an XML document, its tree on the left and, for
 * the selected node, its editors (an AttributePanel) on the right.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLParser;

import java.awt.BorderLayout;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

public class XMLPanel extends JPanel {
	private final XMLTree mTree;
	private final AttributePanel mEditors;
	private final JSplitPane mSplitter;
	private XMLParser mParser;
	private Node mRoot;

	public XMLPanel(PropertyVisualizerFactory factory, XMLTree tree) {
		super(new BorderLayout());
		mTree = tree;
		mEditors = new AttributePanel(factory);
		JPanel editors = new JPanel(new BorderLayout());
		editors.add(mEditors, BorderLayout.NORTH);
		mSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(editors));
		add(mSplitter, BorderLayout.CENTER);
		tree.addTreeSelectionListener(e -> {
			Object node = tree.getSelectionPath() == null ? null : tree.getSelectionPath().getLastPathComponent();
			mEditors.setNode(mParser, node instanceof XMLNode ? ((XMLNode) node).getNode() : null);
		});
	}

	public XMLTree getTree() {
		return mTree;
	}

	public void setTreeWidth(int width) {
		mSplitter.setDividerLocation(width);
	}

	public int getTreeWidth() {
		return mSplitter.getDividerLocation();
	}

	/**
	 * Parses the text and shows its tree.
	 */
	public void setXML(XMLParser parser, String xml) throws Exception {
		setRoot(parser, parser.parse(new StringReader(xml)));
	}

	/**
	 * Shows the node's tree (nothing for null).
	 */
	public void setRoot(XMLParser parser, Node root) {
		mParser = parser;
		mRoot = root;
		mTree.setRoot(parser, root);
		mEditors.setNode(parser, null);
	}

	public String getXML() throws Exception {
		StringWriter text = new StringWriter();
		new XMLDumper(mParser, new PrintWriter(text), mRoot);
		return text.toString();
	}

	/**
	 * The document's root node.
	 */
	public Node getRootRoot() {
		return mRoot;
	}

	public Node getCurrentNode() {
		return mTree.mSelectedNode == null ? null : mTree.mSelectedNode.getNode();
	}

	/**
	 * Selects the node, or one of another reading of this text: the node at the same place.
	 */
	public void selectNode(Node node) {
		XMLNode treeNode = mTree.findNode(node);
		if (treeNode == null)
			treeNode = mTree.findNode(counterpart(node));
		if (treeNode != null) {
			TreePath path = new TreePath(treeNode.getPath());
			mTree.setSelectionPath(path);
			mTree.scrollPathToVisible(path);
		}
	}

	/**
	 * The node of this document at the place the given one has in its own (by class and child
	 * index from the root), or null.
	 */
	private Node counterpart(Node node) {
		Node parent = node.getParent();
		if (parent == null)
			return mRoot != null && mRoot.getClass() == node.getClass() ? mRoot : null;
		Node own = counterpart(parent);
		if (!(own instanceof SimpleNode) || !(parent instanceof SimpleNode))
			return null;
		int index = ((SimpleNode) parent).getChildren().indexOf(node);
		List children = ((SimpleNode) own).getChildren();
		return index < children.size() && children.get(index).getClass() == node.getClass()
			? (Node) children.get(index) : null;
	}
}
