/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.ServerViewOpener (not served by any
 * registry): how a view server manager has the views and dialogs of its servers opened.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

public interface ServerViewOpener {
	/**
	 * Opens a view of the class, made through its constructor taking the arguments.
	 */
	public void openView(String viewClass, Keywords arguments) throws ComponentException;

	public void openDialog(String viewClass, Keywords arguments) throws ComponentException;
}
