/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.TransactionListener (not served by
 * any registry): hears of the transactions of a TransactionEventSource, in the thread that begins
 * or ends them.
 */
package com.raltetro.quasar.transaction;

import javax.transaction.Transaction;

public interface TransactionListener {
	public void transactionBegun(Transaction transaction);

	public void transactionEnded(Transaction transaction, boolean committed);
}
