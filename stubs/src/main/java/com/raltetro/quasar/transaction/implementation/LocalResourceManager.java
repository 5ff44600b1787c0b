/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.LocalResourceManager
 * (not served by any registry): the resources of a LocalTransactionManager, committed or rolled
 * back with each of its transactions.
 */
package com.raltetro.quasar.transaction.implementation;

public abstract class LocalResourceManager {
	private LocalTransactionManager mTransactionManager;

	public LocalTransactionManager getTransactionManager() {
		return mTransactionManager;
	}

	void setTransactionManager(LocalTransactionManager manager) {
		mTransactionManager = manager;
	}

	protected abstract void commit(LocalTransaction transaction) throws Exception;

	protected abstract void rollback(LocalTransaction transaction) throws Exception;
}
