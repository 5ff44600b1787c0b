/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistenceManager
 * (not served by any registry), written from its callers: the pool of a database. In the current
 * transaction it holds one connection of its data source, taken through its connection manager
 * and ended with the transaction, and the cache its cache factory makes.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.model.AccessController;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

public class PersistenceManager implements Pool {
	private final String mName;
	private final TypeRegistry mTypeRegistry;
	private final AccessController mAccessController;
	private final DataSource mDataSource;
	private final ConnectionManager mConnectionManager;
	private final TransactionAdapter mTransactionAdapter;
	private final CacheFactory mCacheFactory;

	public PersistenceManager(String name, String label, String description, TypeRegistry typeRegistry,
		AccessController accessController, DataSource dataSource, LocalLockManager lockManager,
		ConnectionManager connectionManager, TransactionAdapter transactionAdapter,
		CacheFactory cacheFactory) {
		mName = name;
		mTypeRegistry = typeRegistry;
		mAccessController = accessController;
		mDataSource = dataSource;
		mConnectionManager = connectionManager;
		mTransactionAdapter = transactionAdapter;
		mCacheFactory = cacheFactory;
	}

	public String getName() {
		return mName;
	}

	public TypeRegistry getTypeRegistry() {
		return mTypeRegistry;
	}

	public AccessController getAccessController() {
		return mAccessController;
	}

	public ConnectionManager getConnectionManager() {
		return mConnectionManager;
	}

	/**
	 * This manager's connection in the current transaction, opened without auto-commit on first use.
	 */
	public Connection getConnection() throws SQLException {
		TransactionState state = mTransactionAdapter.getTransactionState();
		Connection connection = (Connection) state.mConnections.get(this);
		if (connection == null) {
			connection = mConnectionManager.getConnection(mDataSource);
			connection.setAutoCommit(false);
			state.mConnections.put(this, connection);
		}
		return connection;
	}

	public PreparedStatement prepareStatement(String sql) throws SQLException {
		return mConnectionManager.prepareStatement(getConnection(), sql);
	}

	/**
	 * This manager's cache in the current transaction.
	 */
	public PersistentCache getCache() {
		TransactionState state = mTransactionAdapter.getTransactionState();
		PersistentCache cache = (PersistentCache) state.mCaches.get(this);
		if (cache == null)
			state.mCaches.put(this, cache = mCacheFactory.makeCache(this, state));
		return cache;
	}
}
