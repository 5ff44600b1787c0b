/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.SwingDialogManager (not
 * served by any registry): the dialog manager of a Swing user interface, showing a dialog in a
 * window of its own.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.DialogManager;
import com.raltetro.quasar.view.View;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;

public class SwingDialogManager implements DialogManager {
	public void openDialog(View dialog, Keywords arguments) {
		Object title = arguments.getValue("title");
		JDialog window = new JDialog((Frame) null, title == null ? "" : title.toString());
		window.getContentPane().add((Component) dialog.getVisualRepresentation());
		window.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		window.pack();
		window.setVisible(true);
	}
}
