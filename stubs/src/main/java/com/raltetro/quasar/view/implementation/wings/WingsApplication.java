/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.wings.WingsApplication (not
 * served by any registry), written from its callers: the application of a wingS user interface,
 * the one made last being the current one.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.view.ViewContainer;

public class WingsApplication {
	private static WingsApplication sApplication;

	public WingsApplication() {
		sApplication = this;
	}

	public static WingsApplication getApplication() {
		return sApplication;
	}

	/**
	 * The container of the views opened without one.
	 */
	public ViewContainer getDefaultContainer() {
		throw new UnsupportedOperationException(
			"not yet: wingS: the look and feels of 003, their host, and the wingS sample");
	}
}
