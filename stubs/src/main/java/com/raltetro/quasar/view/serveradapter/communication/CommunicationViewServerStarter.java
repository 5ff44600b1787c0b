/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.CommunicationViewServerStarter
 * (not served by any registry): starts the servers of views over a communication adapter.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.view.ViewServerStarter;

public class CommunicationViewServerStarter implements ViewServerStarter {
	public CommunicationViewServerStarter() {
		throw new UnsupportedOperationException("not yet: Communication module: client and server views over a channel");
	}
}
