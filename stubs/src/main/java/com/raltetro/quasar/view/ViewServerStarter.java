/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewServerStarter (not served by any
 * registry): starts the servers of a view manager's views, performs their commands and stops them.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.lang.Keywords;

public interface ViewServerStarter {
	/**
	 * Starts a server of the class for the view.
	 */
	public void startServer(ViewManager viewManager, View view, String serverClass, Keywords arguments)
		throws ComponentException;

	public void performCommand(ViewManager viewManager, View view, String command, Keywords arguments)
		throws ComponentException;

	public void stopServer(ViewManager viewManager, View view) throws ComponentException;
}
