/*
 * Stand-in for the framework's
 * com.raltetro.quasar.validation.dialog.implementation.swing.SwingValidationDialogManager (not
 * served by any registry): the validation dialog manager of a Swing user interface.
 */
package com.raltetro.quasar.validation.dialog.implementation.swing;

import com.raltetro.quasar.validation.dialog.ValidationDialogManager;

public class SwingValidationDialogManager implements ValidationDialogManager {
}
