/*
 * Stand-in for the framework's com.raltetro.quasar.view.quickstart.PortalView (not served by any
 * registry): the view of a portal, listing the portal nodes given as the keyword "nodes".
 */
package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewManager;

import javax.swing.JList;
import javax.swing.JScrollPane;

public class PortalView extends AbstractView {
	public PortalView(Keywords arguments) {
		super(arguments);
	}

	public Object makeVisualRepresentation() {
		if (ViewManager.getViewManager().getUserInterfaceType() == UserInterfaceType.WINGS)
			throw new UnsupportedOperationException(
				"not yet: wingS: the look and feels of 003, their host, and the wingS sample");
		return new JScrollPane(new JList((PortalNode[]) mArguments.getValue("nodes")));
	}
}
