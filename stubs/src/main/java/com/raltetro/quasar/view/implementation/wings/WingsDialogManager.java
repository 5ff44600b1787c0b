/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.wings.WingsDialogManager (not
 * served by any registry): the dialog manager of a wingS user interface, showing a dialog in a frame
 * of its own, which the page opens as a window of its own.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.DialogManager;
import com.raltetro.quasar.view.View;

import org.wings.SComponent;
import org.wings.SFrame;

public class WingsDialogManager implements DialogManager {
	public void openDialog(View dialog, Keywords arguments) {
		Object title = arguments.getValue("title");
		SFrame frame = new SFrame();
		frame.setTitle(title == null ? "" : title.toString());
		frame.getContentPane().add((SComponent) dialog.getVisualRepresentation());
		frame.show();
	}
}
