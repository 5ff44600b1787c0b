/*
 * Stand-in for the framework's com.raltetro.quasar.session.implementation.LocalSessionManager (not
 * served by any registry), written from its callers: opens sessions for the users its access
 * controller authorizes and its security controller lets in, and keeps each thread's current
 * session. A transaction begun while a session is current belongs to that session: suspending the
 * session suspends the transaction, and resuming the session, in any thread, resumes it. The last one
 * made is the VM's, the one getSessionManager() returns.
 */
package com.raltetro.quasar.session.implementation;

import com.raltetro.quasar.session.Session;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasar.transaction.TransactionListener;

import javax.transaction.SystemException;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

public class LocalSessionManager implements SessionManager {
	private final SecurityController mSecurityController;
	private final AccessController mAccessController;
	private final TransactionManager mTransactionManager;
	private final ThreadLocal mCurrent = new ThreadLocal();
	private static LocalSessionManager sSessionManager;

	public LocalSessionManager(SecurityController securityController, AccessController accessController,
		TransactionManager transactionManager, TransactionEventSource eventSource, ProfileStore profileStore)
		throws SystemException {
		mSecurityController = securityController;
		mAccessController = accessController;
		mTransactionManager = transactionManager;
		sSessionManager = this;
		eventSource.addTransactionListener(new TransactionListener() {
			public void transactionBegun(Transaction transaction) {
				LocalSession session = (LocalSession) mCurrent.get();
				if (session != null)
					session.mTransaction = transaction;
			}

			public void transactionEnded(Transaction transaction, boolean committed) {
				LocalSession session = (LocalSession) mCurrent.get();
				if (session != null && session.mTransaction == transaction)
					session.mTransaction = null;
			}
		});
	}

	public static LocalSessionManager getSessionManager() {
		return sSessionManager;
	}

	public Session open(String user, String password, SessionType type)
		throws SystemException, SessionAccessDeniedException {
		LocalSession session = new LocalSession(mAccessController.authorize(user, password), type);
		mSecurityController.checkOpen(session.getAccessTicket(), type);
		suspend();
		mCurrent.set(session);
		return session;
	}

	public Session getSession() throws SystemException {
		LocalSession session = (LocalSession) mCurrent.get();
		if (session != null)
			mSecurityController.checkAccess(session);
		return session;
	}

	public void suspend() throws SystemException {
		LocalSession session = (LocalSession) mCurrent.get();
		mCurrent.remove();
		if (session != null && session.mTransaction != null
			&& session.mTransaction == mTransactionManager.getTransaction())
			mTransactionManager.suspend();
	}

	public void resume(Session session) throws SystemException {
		LocalSession local = (LocalSession) session;
		if (local != null) {
			mSecurityController.checkResume(local);
			if (local.mTransaction != null) {
				try {
					mTransactionManager.resume(local.mTransaction);
				} catch (Exception e) {
					throw (SystemException) new SystemException("cannot resume the session's transaction: " + e).initCause(e);
				}
			}
		}
		mCurrent.set(local);
	}
}
