/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.PropertyVisualizerFactory (not served
 * by any registry): makes the editor of a property; null means the property is not shown.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;

public class PropertyVisualizerFactory {
	/**
	 * The default editor of the property.
	 */
	public PropertyVisualizer make(Node node, Property property) {
		return new StringVisualizer(node, property);
	}
}
