/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.NodeVisualizer (not served by any
 * registry): the editor of a node-valued property, showing the value's own tree with its
 * editors. Those editors, made by the same factory, and the tree report their edits themselves.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.XMLParser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Observer;

import javax.swing.JPanel;

public class NodeVisualizer extends JPanel implements PropertyVisualizer {
	public NodeVisualizer(Node node, Property property, PropertyVisualizerFactory factory, XMLParser parser,
		XMLTree tree) {
		super(new BorderLayout());
		XMLPanel panel = new XMLPanel(factory, tree);
		try {
			panel.setRoot(parser, (Node) property.getValue(node));
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		panel.setPreferredSize(new Dimension(300, 120));
		add(panel);
	}

	public void setup() {
	}

	public void addObserver(Observer observer) {
	}
}
