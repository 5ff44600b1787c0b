/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.CommunicationViewGetter
 * (not served by any registry): reaches the views of servers over a communication adapter.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.view.server.ViewGetter;

public class CommunicationViewGetter implements ViewGetter {
	public CommunicationViewGetter() {
		throw new UnsupportedOperationException("not yet: Communication module: client and server views over a channel");
	}
}
