/*
 * Stand-in for the framework's com.raltetro.quasar.view.DialogManager (not served by any registry):
 * shows the dialogs of the views of a user interface.
 */
package com.raltetro.quasar.view;

public interface DialogManager {
}
