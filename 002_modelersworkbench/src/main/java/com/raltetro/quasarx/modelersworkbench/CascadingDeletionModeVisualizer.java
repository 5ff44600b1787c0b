/*
 * Combo box for a CascadingDeletionMode property with the three choices ALWAYS, NEVER and
 * MULTIPLICITY. The current value is read through a PropertyAdapter and selected. Each action
 * event then writes the selected item back, and write failures are ignored.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.persistence.model.CascadingDeletionMode;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observer;

import javax.swing.JComboBox;

public class CascadingDeletionModeVisualizer extends JComboBox implements PropertyVisualizer {
	PropertyAdapter mAdapter;
	
	public CascadingDeletionModeVisualizer(Node node, Property prop) {
		super(new Object[] {CascadingDeletionMode.ALWAYS, CascadingDeletionMode.NEVER, CascadingDeletionMode.MULTIPLICITY});
		
		mAdapter = new PropertyAdapter(node, prop);

		CascadingDeletionMode cascadingDeletionMode = null;

		try {
			cascadingDeletionMode = (CascadingDeletionMode) mAdapter.getValue();
		} catch (Exception e) {
			Main.panic(e);
		}

		// Selected before the listener is attached, so loading the initial value does not write it
		// back.
		getModel().setSelectedItem(cascadingDeletionMode);

		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				try {
					mAdapter.setValue(getSelectedItem());
				}
				catch (Exception exception) {
				}
			}
		});
	}
	
	public void setup() {
	}
	
	public void addObserver(Observer observer) {
		mAdapter.addObserver(observer);
	}
	
	public String getToolTipText() {
		return mAdapter.getToolTipText();
	}
}
