/*
 * Stand-in for the framework's com.raltetro.quasar.view.server.AbstractViewServer (not served by any
 * registry): the base of the servers behind views.
 */
package com.raltetro.quasar.view.server;

public abstract class AbstractViewServer {
}
