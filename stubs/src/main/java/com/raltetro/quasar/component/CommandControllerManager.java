/*
 * Stand-in for the framework's com.raltetro.quasar.component.CommandControllerManager (not served by
 * any registry): decides how the commands of views and view servers are dispatched.
 */
package com.raltetro.quasar.component;

public interface CommandControllerManager {
}
