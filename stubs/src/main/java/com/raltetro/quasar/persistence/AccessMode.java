/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.AccessMode (not served by any registry): a kind of access to persistent data.
 */
package com.raltetro.quasar.persistence;

public class AccessMode {
}
