/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.ViewServerManager (not served by any
 * registry), written from its callers: the server side of the views, made from the keywords
 * delegate, commandPerformer, viewOpener and viewGetter.
 */
package com.raltetro.quasar.view.server;

import com.raltetro.quasar.lang.Keywords;

public class ViewServerManager {
	private final Keywords mArguments;

	public ViewServerManager(Keywords arguments) {
		mArguments = arguments;
	}

	public ServerViewOpener getViewOpener() {
		return (ServerViewOpener) mArguments.getValue("viewOpener");
	}
}
