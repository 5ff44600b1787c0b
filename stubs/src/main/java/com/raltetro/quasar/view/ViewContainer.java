/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewContainer (not served by any
 * registry): what views are opened in.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.lang.Keywords;

public interface ViewContainer {
	/**
	 * Shows the view in this container.
	 */
	public void openView(View view, Keywords arguments);
}
