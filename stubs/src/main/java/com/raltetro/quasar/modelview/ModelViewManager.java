/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.ModelViewManager (not served by any
 * registry): the client side of the model/view binding, with the dialog manager that shows its
 * validation errors.
 */
package com.raltetro.quasar.modelview;

import com.raltetro.quasar.validation.dialog.ValidationDialogManager;

public class ModelViewManager {
	private final ValidationDialogManager mValidationDialogManager;

	public ModelViewManager(ValidationDialogManager validationDialogManager) {
		mValidationDialogManager = validationDialogManager;
	}

	public ValidationDialogManager getValidationDialogManager() {
		return mValidationDialogManager;
	}
}
