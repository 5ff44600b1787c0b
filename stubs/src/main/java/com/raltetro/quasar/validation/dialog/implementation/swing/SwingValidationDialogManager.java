/*
 * Stand-in for the framework's com.raltetro.quasar.validation.dialog.implementation.swing.SwingValidationDialogManager (not served by any registry): shows validation errors in Swing dialogs.
 */
package com.raltetro.quasar.validation.dialog.implementation.swing;

public class SwingValidationDialogManager {
	public SwingValidationDialogManager() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
