/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.PropertyVisualizer (not served by any
 * registry): the editor component of one property of a node. setup() runs once all editors of
 * the node are in place; observers hear of each edit.
 */
package com.raltetro.quasar.xml.gui;

import java.util.Observer;

public interface PropertyVisualizer {
	public void setup();

	public void addObserver(Observer observer);

	public String getToolTipText();
}
