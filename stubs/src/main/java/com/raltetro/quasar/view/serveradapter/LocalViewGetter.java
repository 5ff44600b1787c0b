/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.LocalViewGetter (not served by
 * any registry): reaches the views of servers in the view manager of the same process.
 */
package com.raltetro.quasar.view.serveradapter;

import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.server.ViewGetter;

public class LocalViewGetter implements ViewGetter {
	private ViewManager mViewManager;

	public void setViewManager(ViewManager viewManager) {
		mViewManager = viewManager;
	}
}
