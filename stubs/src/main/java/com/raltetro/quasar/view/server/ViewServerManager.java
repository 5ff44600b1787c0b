/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.ViewServerManager (not served by any
 * registry), written from its callers: the server side of the views, made from the keywords
 * delegate, commandPerformer, viewOpener and viewGetter. It starts the servers of views (instances
 * of AbstractViewServer subclasses made through their no-argument constructor), performs commands on
 * them and stops them; a communication delegate has it do so for the views of its peer.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager;
import com.raltetro.quasar.lang.Keywords;

public class ViewServerManager {
	private final Keywords mArguments;

	public ViewServerManager(Keywords arguments) {
		mArguments = arguments;
		if (arguments.getValue("delegate") instanceof StandardCommunicationCommandControllerManager)
			((StandardCommunicationCommandControllerManager) arguments.getValue("delegate")).setController(this);
	}

	public ServerViewOpener getViewOpener() {
		return (ServerViewOpener) mArguments.getValue("viewOpener");
	}

	public Object startServer(String serverClass, Keywords arguments) throws Exception {
		AbstractViewServer server = (AbstractViewServer) Class.forName(serverClass).newInstance();
		server.start(this, arguments);
		return server;
	}

	public Object performCommand(Object server, String command, Keywords arguments) throws ComponentException {
		return ((AbstractViewServer) server).performCommand(command, arguments);
	}

	public void stopServer(Object server) throws ComponentException {
		((AbstractViewServer) server).stop();
	}
}
