/*
 * Stand-in for the framework's com.raltetro.quasar.session.Task (not served by any registry): work
 * done within a session, as a security controller sees it.
 */
package com.raltetro.quasar.session;

public interface Task {
}
