/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewOpener (not served by any registry):
 * how a view manager opens its views.
 */
package com.raltetro.quasar.view;

public interface ViewOpener {
}
