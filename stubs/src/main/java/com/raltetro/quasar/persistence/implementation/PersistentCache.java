/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistentCache (not served by any registry): the objects a persistence manager keeps in memory.
 */
package com.raltetro.quasar.persistence.implementation;

public interface PersistentCache {
}
