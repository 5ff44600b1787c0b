/*
 * Stand-in for the framework's
 * com.raltetro.quasar.view.serveradapter.communication.CommunicationServerViewOpener (not served by
 * any registry): has the views of servers opened on the far side of a communication adapter, by
 * calling its open-view and open-dialog handlers.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.server.ServerViewOpener;

public class CommunicationServerViewOpener implements ServerViewOpener {
	public CommunicationServerViewOpener(ContinuationManager continuationManager,
		CommunicationAdapter communicationAdapter, Symbol openView, Symbol openDialog) {
		throw new UnsupportedOperationException("not yet: Communication module: client and server views over a channel");
	}
}
