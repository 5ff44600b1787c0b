/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.SignalPanel (not served by any
 * registry): a small mark beside an editor, red with the error as its tool tip while the value
 * is in error.
 */
package com.raltetro.quasar.xml.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

public class SignalPanel extends JPanel {
	public SignalPanel() {
		setPreferredSize(new Dimension(6, 16));
		setMaximumSize(getPreferredSize());
		showError(false, null);
	}

	public void showError(boolean show, String message) {
		setBackground(show ? Color.red : null);
		setToolTipText(show ? message : null);
		repaint();
	}
}
