/*
 * Stand-in for the framework's com.raltetro.quasar.repository.persistent.Repository (not served by
 * any registry): a repository kept over JDBC in the table REPOSITORY_NODE (KIND, PACKAGE, NAME,
 * TEXT), which is created when absent. The connection stays open; each commit is one database
 * transaction.
 */
package com.raltetro.quasar.repository.persistent;

import com.raltetro.quasar.repository.model.RepositoryException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class Repository extends com.raltetro.quasar.repository.model.Repository {
	private final Connection mConnection;

	/**
	 * The first argument names the connection pool (there is just one connection here); the others
	 * open the connection.
	 */
	public Repository(String poolName, String url, String user, String password) throws RepositoryException {
		try {
			mConnection = DriverManager.getConnection(url, user, password);
			ResultSet tables = mConnection.getMetaData().getTables(null, null, "REPOSITORY_NODE", null);
			boolean exists = tables.next();
			tables.close();
			if (!exists)
				mConnection.createStatement().execute("CREATE TABLE REPOSITORY_NODE (KIND VARCHAR(20) NOT NULL, "
					+ "PACKAGE VARCHAR(255) NOT NULL, NAME VARCHAR(255) NOT NULL, TEXT CLOB, "
					+ "PRIMARY KEY (KIND, PACKAGE, NAME))");
			ResultSet rows = mConnection.createStatement()
				.executeQuery("SELECT KIND, PACKAGE, NAME, TEXT FROM REPOSITORY_NODE");
			while (rows.next())
				put(rows.getString(1), rows.getString(2), rows.getString(3), rows.getString(4));
			rows.close();
			mConnection.setAutoCommit(false);
		} catch (SQLException e) {
			throw new RepositoryException("cannot open the repository " + url + ": " + e.getMessage(), e);
		}
	}

	protected void store(String type, String pkg, String name, String text) throws Exception {
		PreparedStatement delete = mConnection
			.prepareStatement("DELETE FROM REPOSITORY_NODE WHERE KIND = ? AND PACKAGE = ? AND NAME = ?");
		delete.setString(1, type);
		delete.setString(2, pkg);
		delete.setString(3, name);
		delete.executeUpdate();
		delete.close();
		if (text != null) {
			PreparedStatement insert = mConnection
				.prepareStatement("INSERT INTO REPOSITORY_NODE (KIND, PACKAGE, NAME, TEXT) VALUES (?, ?, ?, ?)");
			insert.setString(1, type);
			insert.setString(2, pkg);
			insert.setString(3, name);
			insert.setString(4, text);
			insert.executeUpdate();
			insert.close();
		}
	}

	protected void flush() throws Exception {
		mConnection.commit();
	}
}
