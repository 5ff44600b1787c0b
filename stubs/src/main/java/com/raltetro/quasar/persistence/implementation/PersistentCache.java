/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistentCache (not
 * served by any registry): persistent objects kept by their key.
 */
package com.raltetro.quasar.persistence.implementation;

public interface PersistentCache {
	public Object get(Object key);

	public void put(Object key, Object object);

	public void remove(Object key);
}
