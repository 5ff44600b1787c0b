/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.ModelViewManager (not served by any registry): joins models to their views.
 */
package com.raltetro.quasar.modelview;

import com.raltetro.quasar.validation.dialog.implementation.swing.SwingValidationDialogManager;

public class ModelViewManager {
	public ModelViewManager(SwingValidationDialogManager dialogs) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
