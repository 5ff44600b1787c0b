/*
 * Stand-in for the framework's com.raltetro.quasar.view.continuation.ContinuationViewCommandPerformer
 * (not served by any registry): performs the commands of views as continuations of its manager.
 */
package com.raltetro.quasar.view.continuation;

import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.view.ViewCommandPerformer;

public class ContinuationViewCommandPerformer extends ContinuationCommandPerformer
	implements ViewCommandPerformer {
	public ContinuationViewCommandPerformer(ContinuationManager continuationManager) {
		super(continuationManager);
	}
}
