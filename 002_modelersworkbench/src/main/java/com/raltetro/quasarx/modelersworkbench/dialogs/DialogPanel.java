package com.raltetro.quasarx.modelersworkbench.dialogs;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * A panel for use in a <CODE>DialogPanelContainer</CODE>.
 */
public abstract class DialogPanel extends JPanel {

	/**
	 * Called to copy stored values into the widgets; the default does nothing.
	 */
	public void setupValues() {
		// default does nothing.
	}

	/**
	 * Called when the user confirms; throwing keeps the dialog open.
	 */
	public void acceptValues() throws Exception {
		// default does nothing.
	}

	public String getName() {
		return "";
	}

	public Icon getIcon() {
		return null;
	}

}
