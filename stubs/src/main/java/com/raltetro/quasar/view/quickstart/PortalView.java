/*
 * Stand-in for the framework's com.raltetro.quasar.view.quickstart.PortalView (not served by any
 * registry): the view of a portal, listing the portal nodes given as the keyword "nodes" (a
 * Swing list, or a wingS container of labels).
 */
package com.raltetro.quasar.view.quickstart;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewManager;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.wings.SContainer;
import org.wings.SLabel;

public class PortalView extends AbstractView {
	public PortalView(Keywords arguments) {
		super(arguments);
	}

	public Object makeVisualRepresentation() {
		PortalNode[] nodes = (PortalNode[]) mArguments.getValue("nodes");
		if (ViewManager.getViewManager().getUserInterfaceType() == UserInterfaceType.WINGS) {
			SContainer list = new SContainer();
			for (int i = 0; i < nodes.length; i++)
				list.add(new SLabel(String.valueOf(nodes[i])));
			return list;
		}
		return new JScrollPane(new JList(nodes));
	}
}
