/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.SwingDialogManager (not
 * served by any registry): the dialog manager of a Swing user interface.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.view.DialogManager;

public class SwingDialogManager implements DialogManager {
}
