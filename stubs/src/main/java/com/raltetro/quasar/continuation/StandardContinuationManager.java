/*
 * Stand-in for the framework's com.raltetro.quasar.continuation.StandardContinuationManager (not
 * served by any registry), written from its callers: the continuation manager of the VM. Making one
 * installs it as the VM's manager.
 */
package com.raltetro.quasar.continuation;

import com.raltetro.quasar.util.Debug;

public class StandardContinuationManager implements ContinuationManager {
	private static StandardContinuationManager sContinuationManager;

	public StandardContinuationManager() {
		sContinuationManager = this;
	}

	public static StandardContinuationManager getContinuationManager() {
		return sContinuationManager;
	}

	/**
	 * No continuation of this stand-in waits for a failure: it is reported on the trace stream.
	 */
	public void continueWithException(Exception exception) {
		exception.printStackTrace(Debug.getPrintStream());
	}
}
