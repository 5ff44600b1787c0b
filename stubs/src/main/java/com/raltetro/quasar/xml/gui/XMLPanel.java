/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.XMLPanel (not served by any registry),
 * written from its callers: the structure page of an XML document, its tree on the left and, for
 * the selected node, one editor per registered property on the right, each made by the factory
 * (null: not shown) and set up once all are in place.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLParser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.TreePath;

public class XMLPanel extends JPanel {
	private final PropertyVisualizerFactory mFactory;
	private final XMLTree mTree;
	private final JPanel mEditors = new JPanel(new GridBagLayout());
	private final JSplitPane mSplitter;
	private XMLParser mParser;
	private Node mRoot;

	public XMLPanel(PropertyVisualizerFactory factory, XMLTree tree) {
		super(new BorderLayout());
		mFactory = factory;
		mTree = tree;
		JPanel editors = new JPanel(new BorderLayout());
		editors.add(mEditors, BorderLayout.NORTH);
		mSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(editors));
		add(mSplitter, BorderLayout.CENTER);
		tree.addTreeSelectionListener(e -> showEditors(getCurrentNode()));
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
		mParser = parser;
		mRoot = parser.parse(new StringReader(xml));
		mTree.setRoot(parser, mRoot);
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

	public void selectNode(Node node) {
		XMLNode treeNode = mTree.findNode(node);
		if (treeNode != null) {
			TreePath path = new TreePath(treeNode.getPath());
			mTree.setSelectionPath(path);
			mTree.scrollPathToVisible(path);
		}
	}

	private void showEditors(Node node) {
		mEditors.removeAll();
		if (node != null) {
			ArrayList made = new ArrayList();
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;
			for (Iterator i = mParser.getProperties(node.getClass()).iterator(); i.hasNext();) {
				Property property = (Property) i.next();
				PropertyVisualizer editor = mFactory.make(node, property);
				if (editor == null)
					continue;
				c.gridx = 0;
				c.weightx = 0;
				mEditors.add(new JLabel(property.getName()), c);
				c.gridx = 1;
				c.weightx = 1;
				mEditors.add((Component) editor, c);
				c.gridy++;
				made.add(editor);
			}
			for (Iterator i = made.iterator(); i.hasNext();)
				((PropertyVisualizer) i.next()).setup();
		}
		mEditors.revalidate();
		mEditors.repaint();
	}
}
