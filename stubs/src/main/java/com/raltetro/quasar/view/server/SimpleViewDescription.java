/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.SimpleViewDescription (not served by any registry): what a view server opens: id, title, view and server classes.
 */
package com.raltetro.quasar.view.server;

public class SimpleViewDescription {
	public SimpleViewDescription(String id, String title, String description, String viewClass, String serverClass) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
