/*
 * Stand-in for the framework's com.raltetro.quasar.session.Task (not served by any registry): a task of a session.
 */
package com.raltetro.quasar.session;

public class Task {
}
