/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.StringVisualizer (not served by any
 * registry): the default editor, a text field for a property's text, named after the property.
 * Each edit is written back (no text: no value); a text the converter refuses is shown in red
 * and not written.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;

import java.awt.Color;
import java.util.Observer;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class StringVisualizer extends JTextField implements PropertyVisualizer {
	private final PropertyAdapter mAdapter;
	private final Color mColor = getForeground();

	public StringVisualizer(Node node, Property property) {
		mAdapter = new PropertyAdapter(node, property);
		setName(property.getName());
		try {
			Object value = mAdapter.getValue();
			setText(value == null ? "" : property.getConverter() == null ? value.toString()
				: property.getConverter().write(value));
		} catch (Exception e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent event) {
				store();
			}

			public void removeUpdate(DocumentEvent event) {
				store();
			}

			public void changedUpdate(DocumentEvent event) {
			}
		});
	}

	private void store() {
		try {
			mAdapter.setValue(getText().length() == 0 ? null : getText());
			setForeground(mColor);
		} catch (Exception e) {
			setForeground(Color.red);
		}
	}

	public PropertyAdapter getAdapter() {
		return mAdapter;
	}

	public void setup() {
	}

	public void addObserver(Observer observer) {
		mAdapter.addObserver(observer);
	}
}
