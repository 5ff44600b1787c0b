/*
 * Stand-in for the framework's com.raltetro.quasar.component.StandardCommandControllerManager (not
 * served by any registry): dispatches commands directly.
 */
package com.raltetro.quasar.component;

public class StandardCommandControllerManager implements CommandControllerManager {
}
