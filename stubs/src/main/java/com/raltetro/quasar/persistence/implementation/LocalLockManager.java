/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.LocalLockManager (not
 * served by any registry): the in-process lock manager handed to a persistence manager.
 */
package com.raltetro.quasar.persistence.implementation;

public class LocalLockManager {
	public LocalLockManager(boolean exclusive) {
	}
}
