/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.ConnectionManager (not
 * served by any registry): takes the connections of a persistence manager from its data source,
 * prepares their statements and gives them back.
 */
package com.raltetro.quasar.persistence.implementation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.sql.DataSource;

public interface ConnectionManager {
	public Connection getConnection(DataSource dataSource) throws SQLException;

	public PreparedStatement prepareStatement(Connection connection, String sql) throws SQLException;

	public void releaseConnection(Connection connection) throws SQLException;
}
