/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.NodeVisualizer (not served by any
 * registry): the editor of a node-valued property, showing the value's own tree.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.XMLParser;

import java.util.Observer;

import javax.swing.JPanel;

public class NodeVisualizer extends JPanel implements PropertyVisualizer {
	public NodeVisualizer(Node node, Property property, PropertyVisualizerFactory factory, XMLParser parser,
		XMLTree tree) {
		throw new UnsupportedOperationException(NotYet.EDITING);
	}

	public void setup() {
	}

	public void addObserver(Observer observer) {
	}
}
