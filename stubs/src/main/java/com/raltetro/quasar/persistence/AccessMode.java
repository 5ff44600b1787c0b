/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.AccessMode (not served by any
 * registry): the kind of access an access controller is asked about.
 */
package com.raltetro.quasar.persistence;

public class AccessMode {
}
