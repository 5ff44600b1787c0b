/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.CacheFactory (not served by any registry): makes the object cache of a transaction.
 */
package com.raltetro.quasar.persistence.implementation;

public interface CacheFactory {
	public PersistentCache makeCache(PersistenceManager manager, TransactionState state);
}
