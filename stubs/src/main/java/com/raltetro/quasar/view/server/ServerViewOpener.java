/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.ServerViewOpener (not served by any
 * registry): how a view server manager has the views of its servers opened.
 */
package com.raltetro.quasar.view.server;

public interface ServerViewOpener {
}
