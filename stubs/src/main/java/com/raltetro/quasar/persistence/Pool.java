/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.Pool (not served by any registry): a
 * named store of persistent objects.
 */
package com.raltetro.quasar.persistence;

public interface Pool {
	public String getName();
}
