/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TransactionCache (not
 * served by any registry): the cache of one transaction, unbounded.
 */
package com.raltetro.quasar.persistence.implementation;

import java.util.LinkedHashMap;

public class TransactionCache implements PersistentCache {
	protected final LinkedHashMap mObjects = new LinkedHashMap();

	public synchronized Object get(Object key) {
		return mObjects.get(key);
	}

	public synchronized void put(Object key, Object object) {
		mObjects.put(key, object);
	}

	public synchronized void remove(Object key) {
		mObjects.remove(key);
	}
}
