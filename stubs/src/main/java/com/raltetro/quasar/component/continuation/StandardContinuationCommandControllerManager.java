/*
 * Stand-in for the framework's
 * com.raltetro.quasar.component.continuation.StandardContinuationCommandControllerManager (not
 * served by any registry): dispatches commands as continuations of its manager.
 */
package com.raltetro.quasar.component.continuation;

import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.continuation.ContinuationManager;

public class StandardContinuationCommandControllerManager implements CommandControllerManager {
	protected final ContinuationManager mContinuationManager;

	public StandardContinuationCommandControllerManager(ContinuationManager continuationManager) {
		mContinuationManager = continuationManager;
	}
}
