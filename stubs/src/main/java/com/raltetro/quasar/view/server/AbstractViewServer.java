/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.AbstractViewServer (not served by any
 * registry): the base of the servers behind views. Its manager starts it, performs the commands of
 * its view on it and stops it.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

public abstract class AbstractViewServer {
	private ViewServerManager mViewServerManager;

	public void start(ViewServerManager viewServerManager, Keywords arguments) throws ComponentException {
		mViewServerManager = viewServerManager;
	}

	public ViewServerManager getViewServerManager() {
		return mViewServerManager;
	}

	public abstract Object performCommand(String command, Keywords arguments) throws ComponentException;

	public void stop() throws ComponentException {
	}
}
