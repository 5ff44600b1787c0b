/*
 * Stand-in for the framework's com.raltetro.quasar.view.quickstart.swing.SimpleSwingEnvironment
 * (not served by any registry), written from its callers: sets up the view machinery of a plain
 * Swing program, that is a ViewManager for Swing.
 */
package com.raltetro.quasar.view.quickstart.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewManager;

public class SimpleSwingEnvironment {
	private ViewManager mViewManager;

	public void startup() {
		mViewManager = new ViewManager(new Keywords("userInterfaceType", UserInterfaceType.SWING));
	}

	public ViewManager getViewManager() {
		return mViewManager;
	}
}
