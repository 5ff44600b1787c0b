/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.LocalTransaction (not
 * served by any registry): one transaction of a LocalTransactionManager, with its status and
 * synchronizations. Its work is done by the manager's resource manager, so no XA resource joins it.
 */
package com.raltetro.quasar.transaction.implementation;

import java.util.ArrayList;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.xa.XAResource;

public class LocalTransaction implements Transaction {
	final LocalTransactionManager mManager;
	final ArrayList mSynchronizations = new ArrayList();
	final long mDeadline;
	int mStatus = Status.STATUS_ACTIVE;

	LocalTransaction(LocalTransactionManager manager, int timeout) {
		mManager = manager;
		mDeadline = timeout > 0 ? System.currentTimeMillis() + timeout * 1000L : Long.MAX_VALUE;
	}

	public void commit() throws RollbackException, HeuristicMixedException,
		HeuristicRollbackException, SecurityException, IllegalStateException, SystemException {
		mManager.complete(this, true);
	}

	public void rollback() throws IllegalStateException, SystemException {
		try {
			mManager.complete(this, false);
		} catch (RollbackException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void setRollbackOnly() throws IllegalStateException {
		if (mStatus != Status.STATUS_ACTIVE && mStatus != Status.STATUS_MARKED_ROLLBACK)
			throw new IllegalStateException("transaction is no longer active");
		mStatus = Status.STATUS_MARKED_ROLLBACK;
	}

	public synchronized int getStatus() {
		return mStatus;
	}

	public synchronized void registerSynchronization(Synchronization synchronization)
		throws RollbackException, IllegalStateException {
		if (mStatus == Status.STATUS_MARKED_ROLLBACK)
			throw new RollbackException("transaction is marked for rollback");
		if (mStatus != Status.STATUS_ACTIVE)
			throw new IllegalStateException("transaction is no longer active");
		mSynchronizations.add(synchronization);
	}

	public boolean enlistResource(XAResource resource) throws SystemException {
		throw new SystemException("a local transaction takes no XA resources");
	}

	public boolean delistResource(XAResource resource, int flag) throws SystemException {
		throw new SystemException("a local transaction takes no XA resources");
	}
}
