/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.PersistenceConnectionManager
 * (not served by any registry), written from its callers: gets connections from a data source with
 * its user and password, and pools each connection's prepared statements by their SQL. When a
 * connection holds more than maxStatements, the least recently used are closed until
 * optStatements (at least the newest) are left.
 */
package com.raltetro.quasar.persistence.implementation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.WeakHashMap;

import javax.sql.DataSource;

public class PersistenceConnectionManager implements ConnectionManager {
	private final String mUser;
	private final String mPassword;
	private final int mMaxStatements;
	private final int mOptStatements;
	private final WeakHashMap mStatements = new WeakHashMap();

	public PersistenceConnectionManager(String user, String password, int maxStatements,
		int optStatements) {
		mUser = user;
		mPassword = password;
		mMaxStatements = maxStatements;
		mOptStatements = optStatements;
	}

	public Connection getConnection(DataSource dataSource) throws SQLException {
		return dataSource.getConnection(mUser, mPassword);
	}

	public synchronized PreparedStatement prepareStatement(Connection connection, String sql)
		throws SQLException {
		LinkedHashMap statements = (LinkedHashMap) mStatements.get(connection);
		if (statements == null)
			mStatements.put(connection, statements = new LinkedHashMap(16, 0.75f, true));
		PreparedStatement statement = (PreparedStatement) statements.get(sql);
		if (statement != null && !statement.isClosed())
			return statement;
		statements.put(sql, statement = connection.prepareStatement(sql));
		if (statements.size() > mMaxStatements) {
			for (Iterator i = statements.values().iterator(); statements.size() > Math.max(mOptStatements, 1);) {
				((PreparedStatement) i.next()).close();
				i.remove();
			}
		}
		return statement;
	}

	public void releaseConnection(Connection connection) throws SQLException {
		connection.close();
	}
}
