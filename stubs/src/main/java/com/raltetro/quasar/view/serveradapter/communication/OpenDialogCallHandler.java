/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.OpenDialogCallHandler
 * (not served by any registry): the call handler that opens, for a server on the far side, a dialog of
 * the class it names, with its arguments. A failure goes to the continuation manager.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewManager;

public class OpenDialogCallHandler extends OpenViewCallHandler {
	public OpenDialogCallHandler(ViewManager viewManager, ContinuationManager continuationManager,
		CommunicationAdapter communicationAdapter) {
		super(viewManager, continuationManager, communicationAdapter);
	}

	protected void open(String name, Keywords arguments) throws Exception {
		mViewManager.openDialog(name, arguments);
	}
}
