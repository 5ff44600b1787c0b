/*
 * Stand-in for the framework's com.raltetro.quasar.component.CommandPerformer (not served by any
 * registry): performs the commands of components.
 */
package com.raltetro.quasar.component;

public interface CommandPerformer {
}
