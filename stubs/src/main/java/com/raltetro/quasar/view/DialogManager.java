/*
 * Stand-in for the framework's com.raltetro.quasar.view.DialogManager (not served by any registry):
 * shows the dialogs of the views of a user interface.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.lang.Keywords;

public interface DialogManager {
	/**
	 * Shows the view as a dialog titled by the keyword "title".
	 */
	public void openDialog(View dialog, Keywords arguments);
}
