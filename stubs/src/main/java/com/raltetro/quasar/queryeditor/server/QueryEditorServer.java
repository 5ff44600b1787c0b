/*
 * Stand-in for the framework's com.raltetro.quasar.queryeditor.server.QueryEditorServer (not served by any registry): the server side of the query editor (named by class).
 */
package com.raltetro.quasar.queryeditor.server;

public class QueryEditorServer {
}
