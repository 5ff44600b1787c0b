/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.CommunicationViewServerStarter
 * (not served by any registry): starts the servers of views over a communication adapter, through
 * the view manager's communication delegate, which then performs the servers' commands on the views
 * for them.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewServerStarter;

public class CommunicationViewServerStarter implements ViewServerStarter {
	private static StandardCommunicationCommandControllerManager getDelegate(ViewManager viewManager) {
		StandardCommunicationCommandControllerManager delegate
			= (StandardCommunicationCommandControllerManager) viewManager.getDelegate();
		delegate.setController(viewManager);
		return delegate;
	}

	public void startServer(ViewManager viewManager, View view, String serverClass, Keywords arguments) {
		getDelegate(viewManager).start(view, serverClass, arguments);
	}

	public void performCommand(ViewManager viewManager, View view, String command, Keywords arguments) {
		getDelegate(viewManager).perform(view, command, arguments);
	}

	public void stopServer(ViewManager viewManager, View view) {
		getDelegate(viewManager).stop(view);
	}
}
