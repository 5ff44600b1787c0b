/*
 * Stand-in for the framework's com.raltetro.quasar.view.ViewCommandPerformer (not served by any
 * registry): performs the commands of views.
 */
package com.raltetro.quasar.view;

import com.raltetro.quasar.component.CommandPerformer;

public interface ViewCommandPerformer extends CommandPerformer {
}
