/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewContainer (not served by any
 * registry): what views are opened in.
 */
package com.raltetro.quasar.view;

public interface ViewContainer {
}
