/*
 * Stand-in for the framework's com.raltetro.quasar.validation.dialog.ValidationDialogManager (not
 * served by any registry): shows a user the validation errors of a model/view binding.
 */
package com.raltetro.quasar.validation.dialog;

public interface ValidationDialogManager {
}
