/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.LocalTransactionManager
 * (not served by any registry), written from its callers: an in-process transaction manager. One
 * object is the UserTransaction, the TransactionManager and the TransactionEventSource; each thread
 * has at most one current transaction, which can be suspended and resumed in another thread. A
 * transaction's work is committed or rolled back by the resource manager given to it.
 */
package com.raltetro.quasar.transaction.implementation;

import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasar.transaction.TransactionListener;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.transaction.InvalidTransactionException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.Status;
import javax.transaction.Synchronization;
import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class LocalTransactionManager implements UserTransaction, TransactionManager,
	TransactionEventSource {
	private final SecurityController mSecurityController;
	private final LocalResourceManager mResourceManager;
	private final ThreadLocal mCurrent = new ThreadLocal();
	private final CopyOnWriteArrayList mListeners = new CopyOnWriteArrayList();
	private int mTimeout;

	public LocalTransactionManager(SecurityController securityController,
		LocalResourceManager resourceManager) {
		mSecurityController = securityController;
		mResourceManager = resourceManager;
		resourceManager.setTransactionManager(this);
	}

	public void begin() throws NotSupportedException, SystemException {
		if (mCurrent.get() != null)
			throw new NotSupportedException("this thread already has a transaction");
		LocalTransaction transaction = new LocalTransaction(this, mTimeout);
		mCurrent.set(transaction);
		for (Iterator i = mListeners.iterator(); i.hasNext();)
			((TransactionListener) i.next()).transactionBegun(transaction);
	}

	public void commit() throws RollbackException, SystemException {
		complete(current(), true);
	}

	public void rollback() throws SystemException {
		current().rollback();
	}

	public void setRollbackOnly() throws SystemException {
		current().setRollbackOnly();
	}

	public int getStatus() {
		Transaction transaction = (Transaction) mCurrent.get();
		return transaction == null ? Status.STATUS_NO_TRANSACTION : ((LocalTransaction) transaction).getStatus();
	}

	public Transaction getTransaction() {
		return (Transaction) mCurrent.get();
	}

	/**
	 * Transactions begun from now on roll back at commit when they last longer; 0 means no limit.
	 */
	public void setTransactionTimeout(int seconds) {
		mTimeout = seconds;
	}

	public Transaction suspend() {
		Transaction transaction = (Transaction) mCurrent.get();
		mCurrent.remove();
		return transaction;
	}

	public void resume(Transaction transaction) throws InvalidTransactionException, SystemException {
		if (!(transaction instanceof LocalTransaction) || ((LocalTransaction) transaction).mManager != this)
			throw new InvalidTransactionException("not a transaction of this manager");
		int status = transaction.getStatus();
		if (status != Status.STATUS_ACTIVE && status != Status.STATUS_MARKED_ROLLBACK)
			throw new InvalidTransactionException("transaction has ended");
		if (mCurrent.get() != null)
			throw new IllegalStateException("this thread already has a transaction");
		mSecurityController.checkResume((LocalTransaction) transaction);
		mCurrent.set(transaction);
	}

	public void addTransactionListener(TransactionListener listener) {
		mListeners.add(listener);
	}

	public void removeTransactionListener(TransactionListener listener) {
		mListeners.remove(listener);
	}

	private LocalTransaction current() {
		LocalTransaction transaction = (LocalTransaction) mCurrent.get();
		if (transaction == null)
			throw new IllegalStateException("no transaction");
		return transaction;
	}

	/**
	 * Ends the transaction: a commit runs the synchronizations' beforeCompletion and commits the
	 * resources, and rolls them back instead when the transaction is marked, late or a step fails.
	 */
	void complete(LocalTransaction transaction, boolean commit) throws RollbackException, SystemException {
		mSecurityController.checkAccess(transaction);
		Exception failure = null;
		synchronized (transaction) {
			if (transaction.mStatus == Status.STATUS_MARKED_ROLLBACK && commit)
				failure = new RollbackException("transaction is marked for rollback");
			else if (transaction.mStatus != Status.STATUS_ACTIVE && transaction.mStatus != Status.STATUS_MARKED_ROLLBACK)
				throw new IllegalStateException("transaction is no longer active");
			transaction.mStatus = commit ? Status.STATUS_COMMITTING : Status.STATUS_ROLLING_BACK;
		}
		if (commit && failure == null && System.currentTimeMillis() > transaction.mDeadline)
			failure = new RollbackException("transaction timed out");
		try {
			for (Iterator i = transaction.mSynchronizations.iterator(); commit && failure == null && i.hasNext();)
				((Synchronization) i.next()).beforeCompletion();
			if (commit && failure == null)
				mResourceManager.commit(transaction);
		} catch (Exception e) {
			failure = e;
		}
		boolean committed = commit && failure == null;
		Exception rollbackFailure = null;
		if (!committed) {
			try {
				mResourceManager.rollback(transaction);
			} catch (Exception e) {
				rollbackFailure = e;
			}
		}
		transaction.mStatus = committed ? Status.STATUS_COMMITTED : Status.STATUS_ROLLEDBACK;
		for (Iterator i = transaction.mSynchronizations.iterator(); i.hasNext();)
			((Synchronization) i.next()).afterCompletion(transaction.mStatus);
		if (mCurrent.get() == transaction)
			mCurrent.remove();
		for (Iterator i = mListeners.iterator(); i.hasNext();)
			((TransactionListener) i.next()).transactionEnded(transaction, committed);
		if (failure instanceof RollbackException)
			throw (RollbackException) failure;
		if (failure != null)
			throw (RollbackException) new RollbackException("commit failed: " + failure).initCause(failure);
		if (rollbackFailure != null)
			throw (SystemException) new SystemException("rollback failed: " + rollbackFailure).initCause(rollbackFailure);
	}
}
