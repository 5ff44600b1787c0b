/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.StringVisualizer (not served by any
 * registry): the default editor, a text field for a property's text.
 */
package com.raltetro.quasar.xml.gui;

import java.util.Observer;

import javax.swing.JTextField;

public class StringVisualizer extends JTextField implements PropertyVisualizer {
	private StringVisualizer() {
		throw new UnsupportedOperationException(NotYet.EDITING);
	}

	public PropertyAdapter getAdapter() {
		throw new UnsupportedOperationException(NotYet.EDITING);
	}

	public void setup() {
	}

	public void addObserver(Observer observer) {
	}
}
