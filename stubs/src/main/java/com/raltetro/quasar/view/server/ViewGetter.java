/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.ViewGetter (not served by any
 * registry): how a view server manager reaches the views of its servers.
 */
package com.raltetro.quasar.view.server;

public interface ViewGetter {
}
