/*
 * Stand-in for the framework's
 * com.raltetro.quasar.view.server.continuation.ContinuationViewServerCommandPerformer (not served by
 * any registry): performs the commands of view servers as continuations of its manager.
 */
package com.raltetro.quasar.view.server.continuation;

import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.continuation.ContinuationManager;

public class ContinuationViewServerCommandPerformer extends ContinuationCommandPerformer {
	public ContinuationViewServerCommandPerformer(ContinuationManager continuationManager) {
		super(continuationManager);
	}
}
