/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.TransactionEventSource (not served by
 * any registry): tells its listeners when transactions begin and end.
 */
package com.raltetro.quasar.transaction;

public interface TransactionEventSource {
	public void addTransactionListener(TransactionListener listener);

	public void removeTransactionListener(TransactionListener listener);
}
