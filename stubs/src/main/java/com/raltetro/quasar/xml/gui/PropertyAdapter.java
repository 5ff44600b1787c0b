/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.PropertyAdapter (not served by any
 * registry), written from its callers: reads and writes one property of a node for an editor, and
 * tells its observers of each change.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;

import java.util.Observable;

public class PropertyAdapter extends Observable {
	private final Node mNode;
	private final Property mProperty;

	public PropertyAdapter(Node node, Property property) {
		mNode = node;
		mProperty = property;
	}

	public Object getValue() throws Exception {
		return mProperty.getValue(mNode);
	}

	public void setValue(Object value) throws Exception {
		mProperty.setValue(mNode, value);
		setChanged();
		notifyObservers(value);
	}

	public boolean isValid(Keywords arguments) {
		throw new UnsupportedOperationException(NotYet.EDITING);
	}

	public String getErrorDescription() {
		throw new UnsupportedOperationException(NotYet.EDITING);
	}

	public String getToolTipText() {
		throw new UnsupportedOperationException(NotYet.EDITING);
	}
}
