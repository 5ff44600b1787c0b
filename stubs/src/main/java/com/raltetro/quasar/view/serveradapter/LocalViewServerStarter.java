/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.LocalViewServerStarter (not
 * served by any registry): starts the servers of views in the view server manager of the same
 * process.
 */
package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.view.ViewServerStarter;
import com.raltetro.quasar.view.server.ViewServerManager;

public class LocalViewServerStarter implements ViewServerStarter {
	private ViewServerManager mViewServerManager;

	public void setViewServerManager(ViewServerManager viewServerManager) {
		mViewServerManager = viewServerManager;
	}

	public ViewServerManager getViewServerManager() {
		return mViewServerManager;
	}
}
