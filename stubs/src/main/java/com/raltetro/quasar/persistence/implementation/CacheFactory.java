/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.CacheFactory (not
 * served by any registry): makes the cache a persistence manager uses in a transaction.
 */
package com.raltetro.quasar.persistence.implementation;

public interface CacheFactory {
	public PersistentCache makeCache(PersistenceManager manager, TransactionState state);
}
