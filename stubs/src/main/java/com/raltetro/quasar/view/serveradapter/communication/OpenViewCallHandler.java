/*
 * Stand-in for the framework's com.raltetro.quasar.view.serveradapter.communication.OpenViewCallHandler
 * (not served by any registry): the call handler that opens, for a server on the far side, a view of
 * the class it names, with its arguments. A failure goes to the continuation manager.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewManager;

public class OpenViewCallHandler implements CommunicationAdapter.CallHandler {
	protected final ViewManager mViewManager;
	private final ContinuationManager mContinuationManager;

	public OpenViewCallHandler(ViewManager viewManager, ContinuationManager continuationManager,
		CommunicationAdapter communicationAdapter) {
		mViewManager = viewManager;
		mContinuationManager = continuationManager;
	}

	public void handleCall(Object[] arguments) {
		try {
			open((String) arguments[0], (Keywords) arguments[1]);
		} catch (Exception e) {
			mContinuationManager.continueWithException(e);
		}
	}

	protected void open(String name, Keywords arguments) throws Exception {
		mViewManager.openView(name, arguments);
	}
}
