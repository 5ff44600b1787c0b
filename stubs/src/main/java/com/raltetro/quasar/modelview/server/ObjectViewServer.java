/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.server.ObjectViewServer (not served by
 * any registry): the server behind a view of a model object.
 */
package com.raltetro.quasar.modelview.server;

import com.raltetro.quasar.view.server.AbstractViewServer;

public abstract class ObjectViewServer extends AbstractViewServer {
}
