/*
 * Stand-in for the framework's com.raltetro.quasar.view.quickstart.Portal (not served by any
 * registry), written from its callers: a titled list of portal nodes, opened as a PortalView in the
 * default container of portal views.
 */
package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewManager;

public class Portal {
	private final String mTitle;
	private final PortalNode[] mNodes;

	public Portal(String title, PortalNode[] nodes) {
		mTitle = title;
		mNodes = nodes == null ? new PortalNode[0] : nodes;
	}

	public void open() throws Exception {
		ViewManager.getViewManager().openView(new PortalView(new Keywords("nodes", mNodes)),
			new Keywords("title", mTitle));
	}
}
