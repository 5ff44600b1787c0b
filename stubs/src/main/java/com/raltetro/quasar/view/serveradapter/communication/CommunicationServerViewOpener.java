/*
 * Stand-in for the framework's
 * com.raltetro.quasar.view.serveradapter.communication.CommunicationServerViewOpener (not served by
 * any registry): has the views of servers opened on the far side of a communication adapter, by
 * calling its open-view and open-dialog handlers with the view class and the arguments.
 */
package com.raltetro.quasar.view.serveradapter.communication;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.view.server.ServerViewOpener;

public class CommunicationServerViewOpener implements ServerViewOpener {
	private final CommunicationAdapter mCommunicationAdapter;
	private final Symbol mOpenView;
	private final Symbol mOpenDialog;

	public CommunicationServerViewOpener(ContinuationManager continuationManager,
		CommunicationAdapter communicationAdapter, Symbol openView, Symbol openDialog) {
		mCommunicationAdapter = communicationAdapter;
		mOpenView = openView;
		mOpenDialog = openDialog;
	}

	public void openView(String viewClass, Keywords arguments) {
		mCommunicationAdapter.getChannel().call(mOpenView, new Object[] { viewClass, arguments });
	}

	public void openDialog(String viewClass, Keywords arguments) {
		mCommunicationAdapter.getChannel().call(mOpenDialog, new Object[] { viewClass, arguments });
	}
}
