/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.AttributePanel (not served by any
 * registry), written from its callers: the panel of a node's property editors, one labelled row
 * per registered property and, for a SimpleNode, its text, each made by the factory (null: not
 * shown) and set up once all are in place.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class AttributePanel extends JPanel {
	private final PropertyVisualizerFactory mFactory;

	public AttributePanel(PropertyVisualizerFactory factory) {
		super(new GridBagLayout());
		mFactory = factory;
	}

	/**
	 * Shows the editors of the node (none for null).
	 */
	public void setNode(XMLParser parser, Node node) {
		removeAll();
		if (node != null) {
			ArrayList properties = parser.getProperties(node.getClass());
			if (node instanceof SimpleNode)
				properties.add(Property.TEXT);
			ArrayList made = new ArrayList();
			GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.HORIZONTAL;
			c.gridy = 0;
			for (Iterator i = properties.iterator(); i.hasNext();) {
				Property property = (Property) i.next();
				PropertyVisualizer editor = mFactory.make(node, property);
				if (editor == null)
					continue;
				c.gridx = 0;
				c.weightx = 0;
				add(new JLabel(property.getName() + " "), c);
				c.gridx = 1;
				c.weightx = 1;
				add((Component) editor, c);
				c.gridy++;
				made.add(editor);
			}
			for (Iterator i = made.iterator(); i.hasNext();)
				((PropertyVisualizer) i.next()).setup();
		}
		revalidate();
		repaint();
	}
}
