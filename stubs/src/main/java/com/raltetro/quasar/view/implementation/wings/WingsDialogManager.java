/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.wings.WingsDialogManager (not
 * served by any registry): the dialog manager of a wingS user interface.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.DialogManager;
import com.raltetro.quasar.view.View;

public class WingsDialogManager implements DialogManager {
	public void openDialog(View dialog, Keywords arguments) {
		throw new UnsupportedOperationException("not yet: wingS: the look and feels of 003, their host, and the wingS sample");
	}
}
