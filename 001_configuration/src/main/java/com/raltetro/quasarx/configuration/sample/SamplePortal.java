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
	// The class object is looked up once and cached in a static field. A missing class raises
	// NoClassDefFoundError, which is thrown before the try below and so is not caught there.
	SessionManager sessionManager  = (SessionManager) Configuration.getConfiguration().getSingleton(sessionManagerClass == null ? sessionManagerClass = loadClass("com.raltetro.quasar.session.SessionManager"):sessionManagerClass);
	// If the session fails to open, the portal is never opened. Any exception from either step
	// only prints a message.
	try {
		sessionManager.open("demo", "", SessionType.INTERACTIVE);
		super.open();
	} catch (Exception ex) {
		System.out.println("no session... ");
	}
}
static Class loadClass(String trigger) {try{return Class.forName(trigger);}catch(ClassNotFoundException ex){throw new NoClassDefFoundError(ex.getMessage());}}
static Class sessionManagerClass;
}
