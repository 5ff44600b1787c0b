/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.server.ObjectViewServerCommandPerformer
 * (not served by any registry): performs the commands of object view servers as continuations of
 * its manager.
 */
package com.raltetro.quasar.modelview.server;

import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.continuation.ContinuationManager;

public class ObjectViewServerCommandPerformer extends ContinuationCommandPerformer {
	public ObjectViewServerCommandPerformer(ContinuationManager continuationManager) {
		super(continuationManager);
	}
}
