/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.LocalServerViewOpener (not
 * served by any registry): opens the views of servers through the view manager of the same process.
 */
package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;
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

	public void openView(String viewClass, Keywords arguments) throws ComponentException {
		mViewManager.openView(viewClass, arguments);
	}

	public void openDialog(String viewClass, Keywords arguments) throws ComponentException {
		mViewManager.openDialog(viewClass, arguments);
	}
}
