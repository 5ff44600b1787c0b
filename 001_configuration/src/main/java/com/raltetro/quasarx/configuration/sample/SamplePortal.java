package com.raltetro.quasarx.configuration.sample;

import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.view.quickstart.Portal;
import com.raltetro.quasar.view.quickstart.PortalNode;
import com.raltetro.quasarx.configuration.Configuration;

/**
 * Sample portal that opens an interactive session before showing itself.
 */
public class SamplePortal extends Portal {

public SamplePortal() {
	super(null, makePortalNodes());
}
/**
 * @return com.raltetro.quasar.view.quickstart.PortalNode[]
 */
private static PortalNode[] makePortalNodes() {
	return new PortalNode[] {};
}
/**
 * Opens a session and then the portal; if that fails, a message is printed instead.
 */
public void open() {
	SessionManager sessionManager  = (SessionManager) Configuration.getConfiguration().getSingleton(SessionManager.class);
	// If the session fails to open, the portal is never opened. Any exception from either step
	// only prints a message.
	try {
		sessionManager.open("demo", "", SessionType.INTERACTIVE);
		super.open();
	} catch (Exception ex) {
		System.out.println("no session... ");
	}
}
}
