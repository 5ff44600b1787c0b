/*
 * Lays out a dialog panel as a grid of rows, each either one full-width widget or a label followed
 * by a widget that stretches across the rest of the row. One shared constraints object is reset
 * before each add, and GridBagLayout copies constraints when a component is added, so later edits
 * do not move earlier components.
 */
package com.raltetro.quasarx.modelersworkbench.dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DialogLayoutPanel extends DialogPanel {

	public DialogLayoutPanel(int rows) {
		GridBagLayout layout = new GridBagLayout();
		mConstraints = new GridBagConstraints();
		mConstraints.insets = new Insets(5,5,0,5);
		mConstraints.anchor = GridBagConstraints.WEST;
		setLayout(layout);
		// An empty filler at row index rows takes all extra height, keeping the added rows at the
		// top; ImportExportPanel passes 2 when both directories are shown, else 1.
		add(new JPanel(), new GridBagConstraints(0, rows, 1, 1, 0.0,
				1.0,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0,0,0,0), 0,0));
	}

	public void addWidget(Component widget) {
		mConstraints.gridwidth = GridBagConstraints.REMAINDER;
		mConstraints.fill = GridBagConstraints.HORIZONTAL;
		mConstraints.weightx = 1.0;
		add(widget,mConstraints);
	}

	public void addLabeledWidget(String label, Component widget) {
		addLabeledWidget(new JLabel(label), widget);
	}

	public void addLabeledWidget(Component label, Component widget) {
		mConstraints.gridwidth = 1;
		mConstraints.weightx = 0.0;
		mConstraints.fill = GridBagConstraints.NONE;
		add(label, mConstraints);
		mConstraints.gridwidth = GridBagConstraints.REMAINDER;
		mConstraints.fill = GridBagConstraints.HORIZONTAL;
		mConstraints.weightx = 1.0;
		add(widget, mConstraints);
	}

	private GridBagConstraints mConstraints;

}
