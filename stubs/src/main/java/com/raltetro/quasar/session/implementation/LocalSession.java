/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.LocalSession (not served by any registry): a session of this process.
 */
package com.raltetro.quasar.session.implementation;

public class LocalSession {
}
