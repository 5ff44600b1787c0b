/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource
 * (not served by any registry), written from its callers: a JDBC data source that pools the
 * connections of a DriverManager URL. At most maxConnections are open at once (a caller waits for a
 * free one, up to the login timeout when one is set); a closed connection goes back to the pool,
 * which keeps up to optConnections idle ones and closes the rest.
 */
package com.raltetro.quasar.persistence.datasource;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

import javax.sql.DataSource;

/**
 * Hands out Connection proxies over DriverManager connections, reusing an idle one opened with the
 * same user and password, and otherwise opening a new one, first closing an idle one of other
 * credentials when the limit is reached. Closing a proxy calls release, which rolls back a
 * transaction left open, keeps the connection idle while fewer than optConnections are, closes it
 * otherwise, and wakes callers waiting in getConnection.
 */
public class PersistenceConnectionPoolDataSource implements DataSource {
	private final String mUrl;
	private final int mMaxConnections;
	private final int mOptConnections;
	private final LinkedList mIdle = new LinkedList();
	private int mOpen;
	private int mLoginTimeout;
	private PrintWriter mLogWriter;

	public PersistenceConnectionPoolDataSource(String url, int maxConnections, int optConnections) {
		mUrl = url;
		mMaxConnections = maxConnections;
		mOptConnections = optConnections;
	}

	public Connection getConnection() throws SQLException {
		return getConnection(null, null);
	}

	public synchronized Connection getConnection(String user, String password) throws SQLException {
		long deadline = System.currentTimeMillis() + mLoginTimeout * 1000L;
		while (true) {
			for (Iterator i = mIdle.iterator(); i.hasNext();) {
				Pooled pooled = (Pooled) i.next();
				if (Objects.equals(pooled.mUser, user) && Objects.equals(pooled.mPassword, password)) {
					i.remove();
					pooled.mInUse = true;
					return pooled.mProxy;
				}
			}
			if (mOpen < mMaxConnections || !mIdle.isEmpty())
				break;
			long wait = mLoginTimeout == 0 ? 0 : deadline - System.currentTimeMillis();
			if (mLoginTimeout != 0 && wait <= 0)
				throw new SQLException("all " + mMaxConnections + " connections of " + mUrl + " are in use");
			try {
				wait(wait);
			} catch (InterruptedException e) {
				throw new SQLException("interrupted while waiting for a connection", e);
			}
		}
		if (mOpen == mMaxConnections)
			close((Pooled) mIdle.removeFirst());
		Pooled pooled = new Pooled(user == null
			? DriverManager.getConnection(mUrl)
			: DriverManager.getConnection(mUrl, user, password), user, password);
		mOpen++;
		return pooled.mProxy;
	}

	synchronized void release(Pooled pooled) throws SQLException {
		pooled.mInUse = false;
		if (!pooled.mConnection.getAutoCommit()) {
			pooled.mConnection.rollback();
			pooled.mConnection.setAutoCommit(true);
		}
		if (mIdle.size() < mOptConnections && !pooled.mConnection.isClosed())
			mIdle.addLast(pooled);
		else
			close(pooled);
		notifyAll();
	}

	private void close(Pooled pooled) throws SQLException {
		mOpen--;
		pooled.mConnection.close();
	}

	public PrintWriter getLogWriter() {
		return mLogWriter;
	}

	public void setLogWriter(PrintWriter out) {
		mLogWriter = out;
	}

	public void setLoginTimeout(int seconds) {
		mLoginTimeout = seconds;
	}

	public int getLoginTimeout() {
		return mLoginTimeout;
	}

	public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}

	public Object unwrap(Class iface) throws SQLException {
		if (iface.isInstance(this))
			return this;
		throw new SQLException("not a wrapper of " + iface.getName());
	}

	public boolean isWrapperFor(Class iface) {
		return iface.isInstance(this);
	}

	/**
	 * A pooled physical connection and the one Connection handed out for it, whose close gives it
	 * back to the pool.
	 */
	class Pooled implements InvocationHandler {
		final Connection mConnection;
		final String mUser;
		final String mPassword;
		final Connection mProxy;
		boolean mInUse = true;

		Pooled(Connection connection, String user, String password) {
			mConnection = connection;
			mUser = user;
			mPassword = password;
			mProxy = (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(),
				new Class[] { Connection.class }, this);
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (name.equals("equals"))
				return Boolean.valueOf(proxy == args[0]);
			if (name.equals("hashCode"))
				return Integer.valueOf(System.identityHashCode(proxy));
			if (name.equals("toString"))
				return "pooled " + mConnection;
			if (name.equals("isClosed"))
				return Boolean.valueOf(!mInUse || mConnection.isClosed());
			if (name.equals("close")) {
				if (mInUse)
					release(this);
				return null;
			}
			if (!mInUse)
				throw new SQLException("connection is closed");
			try {
				return method.invoke(mConnection, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
