/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.wings.WingsDialogManager (not
 * served by any registry): the dialog manager of a wingS user interface.
 */
package com.raltetro.quasar.view.implementation.wings;

import com.raltetro.quasar.view.DialogManager;

public class WingsDialogManager implements DialogManager {
}
