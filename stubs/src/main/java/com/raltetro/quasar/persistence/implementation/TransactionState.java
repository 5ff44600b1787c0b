/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TransactionState (not
 * served by any registry): what the persistence managers hold in one transaction, their connection
 * and their cache, until the transaction ends.
 */
package com.raltetro.quasar.persistence.implementation;

import java.sql.Connection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TransactionState {
	final HashMap mConnections = new HashMap();
	final HashMap mCaches = new HashMap();

	/**
	 * Commits or rolls back each connection and gives it back; the first failure is rethrown after
	 * all are given back.
	 */
	void end(boolean commit) throws Exception {
		Exception failure = null;
		for (Iterator i = mConnections.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Connection connection = (Connection) entry.getValue();
			try {
				if (commit && failure == null)
					connection.commit();
				else
					connection.rollback();
			} catch (Exception e) {
				failure = failure == null ? e : failure;
			}
			((PersistenceManager) entry.getKey()).getConnectionManager().releaseConnection(connection);
		}
		mConnections.clear();
		if (failure != null)
			throw failure;
	}
}
