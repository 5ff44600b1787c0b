/*
 * Stand-in for the framework's view container of a wingS user interface (not served by any
 * registry): shows each view in an internal frame of a desktop pane, titled by the keyword
 * "title" of openView. It is also the container generator that gives itself.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;

import org.wings.SComponent;
import org.wings.SDesktopPane;
import org.wings.SInternalFrame;

public class DesktopContainer implements ViewContainer, ViewManager.ContainerGenerator {
	private final SDesktopPane mDesktop;

	public DesktopContainer(SDesktopPane desktop) {
		mDesktop = desktop;
	}

	public ViewContainer makeContainer(Keywords arguments) {
		return this;
	}

	public void openView(View view, Keywords arguments) {
		Object title = arguments.getValue("title");
		SInternalFrame frame = new SInternalFrame();
		frame.setTitle(title == null ? "" : title.toString());
		frame.add((SComponent) view.getVisualRepresentation());
		mDesktop.add(frame);
	}
}
