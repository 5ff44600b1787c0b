/*
 * Stand-in for the framework's com.raltetro.quasar.view.quickstart.wings.PortalFrame (not served by
 * any registry), written from its callers: the page of a wingS portal, a desktop in a form whose
 * container shows the views opened in it.
 */
package com.raltetro.quasar.view.quickstart.wings;

import com.raltetro.quasar.view.implementation.wings.DesktopContainer;

import org.wings.SDesktopPane;
import org.wings.SForm;
import org.wings.SFrame;

public class PortalFrame extends SFrame {
	private final DesktopContainer mContainer;

	public PortalFrame() {
		setTitle("Portal");
		SForm form = new SForm();
		SDesktopPane desktop = new SDesktopPane();
		form.add(desktop);
		getContentPane().add(form);
		mContainer = new DesktopContainer(desktop);
	}

	public DesktopContainer getContainer() {
		return mContainer;
	}
}
