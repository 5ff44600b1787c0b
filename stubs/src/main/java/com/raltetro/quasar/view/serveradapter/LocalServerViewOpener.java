/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.LocalServerViewOpener (not
 * served by any registry): opens the views of servers through the view manager of the same process.
 */
package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.server.ServerViewOpener;

public class LocalServerViewOpener implements ServerViewOpener {
	private final ViewManager mViewManager;

	public LocalServerViewOpener(ViewManager viewManager) {
		mViewManager = viewManager;
	}

	public ViewManager getViewManager() {
		return mViewManager;
	}
}
