/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.LocalViewServerStarter (not
 * served by any registry): starts the servers of views in the view server manager of the same
 * process.
 */
package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewServerStarter;
import com.raltetro.quasar.view.server.ViewServerManager;

import java.util.IdentityHashMap;

public class LocalViewServerStarter implements ViewServerStarter {
	private ViewServerManager mViewServerManager;
	private final IdentityHashMap mServers = new IdentityHashMap();

	public void setViewServerManager(ViewServerManager viewServerManager) {
		mViewServerManager = viewServerManager;
	}

	public ViewServerManager getViewServerManager() {
		return mViewServerManager;
	}

	public synchronized void startServer(ViewManager viewManager, View view, String serverClass, Keywords arguments)
		throws ComponentException {
		try {
			mServers.put(view, mViewServerManager.startServer(serverClass, arguments));
		} catch (ComponentException e) {
			throw e;
		} catch (Exception e) {
			throw new ComponentException("cannot start a " + serverClass, e);
		}
	}

	public synchronized void performCommand(ViewManager viewManager, View view, String command, Keywords arguments)
		throws ComponentException {
		mViewServerManager.performCommand(mServers.get(view), command, arguments);
	}

	public synchronized void stopServer(ViewManager viewManager, View view) throws ComponentException {
		mViewServerManager.stopServer(mServers.remove(view));
	}
}
