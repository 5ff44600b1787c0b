/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.WindowContainer (not served by any registry): a container showing a view in a window of its own.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.ViewContainer;

public class WindowContainer implements ViewContainer {
	public WindowContainer(Keywords arguments) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
