/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.SimpleViewDescription (not served by any registry): what a view server opens: id, title, view and server classes. Its only caller reads nothing back, so it keeps nothing.
 */
package com.raltetro.quasar.view.server;

public class SimpleViewDescription {
	public SimpleViewDescription(String id, String title, String description, String viewClass, String serverClass) {
	}
}
