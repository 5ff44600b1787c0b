/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewServerStarter (not served by any
 * registry): starts the servers of a view manager's views.
 */
package com.raltetro.quasar.view;

public interface ViewServerStarter {
}
