/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistenceResourceManager
 * (not served by any registry): the resource manager of a local transaction manager that keeps a
 * TransactionState per transaction and commits or rolls back its connections with it.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.transaction.implementation.LocalResourceManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;

import java.util.HashMap;

public class PersistenceResourceManager extends LocalResourceManager implements TransactionAdapter {
	private final HashMap mStates = new HashMap();

	public synchronized TransactionState getTransactionState() {
		Object transaction = getTransactionManager().getTransaction();
		if (transaction == null)
			throw new IllegalStateException("no transaction");
		TransactionState state = (TransactionState) mStates.get(transaction);
		if (state == null)
			mStates.put(transaction, state = new TransactionState());
		return state;
	}

	protected void commit(LocalTransaction transaction) throws Exception {
		end(transaction, true);
	}

	protected void rollback(LocalTransaction transaction) throws Exception {
		end(transaction, false);
	}

	private void end(LocalTransaction transaction, boolean commit) throws Exception {
		TransactionState state;
		synchronized (this) {
			state = (TransactionState) mStates.remove(transaction);
		}
		if (state != null)
			state.end(commit);
	}
}
