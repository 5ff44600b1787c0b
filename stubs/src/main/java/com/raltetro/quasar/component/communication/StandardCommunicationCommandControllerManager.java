/*
 * Stand-in for the framework's
 * com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager (not
 * served by any registry): dispatches the start, stop and perform commands of views and view
 * servers over a communication adapter.
 */
package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.lang.Keywords;

public class StandardCommunicationCommandControllerManager implements CommandControllerManager {
	public StandardCommunicationCommandControllerManager(Keywords arguments) {
		throw new UnsupportedOperationException("not yet: Communication module: client and server views over a channel");
	}
}
