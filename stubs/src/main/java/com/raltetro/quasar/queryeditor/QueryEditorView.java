/*
 * Stand-in for the framework's com.raltetro.quasar.queryeditor.QueryEditorView (not served by any registry): the query editor view (named by class).
 */
package com.raltetro.quasar.queryeditor;

public class QueryEditorView {
}
