/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.OpenDialogCallHandler
 * (not served by any registry): the call handler that opens, for a server on the far side, its dialog.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.view.ViewManager;

public class OpenDialogCallHandler implements CommunicationAdapter.CallHandler {
	public OpenDialogCallHandler(ViewManager viewManager, ContinuationManager continuationManager,
		CommunicationAdapter communicationAdapter) {
		throw new UnsupportedOperationException("not yet: Communication module: client and server views over a channel");
	}

	public void handleCall(Object[] arguments) {
		throw new UnsupportedOperationException("not yet: Communication module: client and server views over a channel");
	}
}
