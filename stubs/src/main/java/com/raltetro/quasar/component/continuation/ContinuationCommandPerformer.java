/*
 * Stand-in for the framework's com.raltetro.quasar.component.continuation.ContinuationCommandPerformer
 * (not served by any registry): performs commands as continuations of its manager.
 */
package com.raltetro.quasar.component.continuation;

import com.raltetro.quasar.component.CommandPerformer;
import com.raltetro.quasar.continuation.ContinuationManager;

public class ContinuationCommandPerformer implements CommandPerformer {
	protected final ContinuationManager mContinuationManager;

	public ContinuationCommandPerformer(ContinuationManager continuationManager) {
		mContinuationManager = continuationManager;
	}
}
