/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TransactionAdapter (not
 * served by any registry): joins the persistence managers' work to the current transaction.
 */
package com.raltetro.quasar.persistence.implementation;

public interface TransactionAdapter {
	/**
	 * The persistence state of the calling thread's transaction; IllegalStateException without one.
	 */
	public TransactionState getTransactionState();
}
