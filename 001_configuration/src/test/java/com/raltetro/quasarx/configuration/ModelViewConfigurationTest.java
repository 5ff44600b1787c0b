/*
 * Checks that the model-view modules, on top of the shared persistence configuration, provide a
 * session manager and transaction manager that the model-view server also uses. It also checks
 * that only the demo account can sign on and that a session carries its transaction when resumed
 * on another thread.
 */
package com.raltetro.quasarx.configuration;

import static org.junit.Assert.*;

import com.raltetro.quasar.modelview.ModelViewManager;
import com.raltetro.quasar.modelview.server.ModelViewServerManager;
import com.raltetro.quasar.session.Session;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.validation.dialog.implementation.swing.SwingValidationDialogManager;

import javax.transaction.Transaction;
import javax.transaction.TransactionManager;

import org.junit.Test;

public class ModelViewConfigurationTest {
	@Test
	public void modelViewGivesSessionsAndTheirManagers() throws Throwable {
		Configuration c = PersistenceConfigurationTest.configure("modelview",
			"<view userinterfacetype=\"swing\"/><viewserver/><modelview/><modelviewserver/>");
		ModelViewManager modelView = (ModelViewManager) c.getSingleton(ModelViewManager.class);
		// The swing userinterfacetype also decides which validation dialog manager is used.
		assertTrue(modelView.getValidationDialogManager() instanceof SwingValidationDialogManager);
		final SessionManager sessions = (SessionManager) c.getSingleton(SessionManager.class);
		final TransactionManager transactions = (TransactionManager) c.getSingleton(TransactionManager.class);
		ModelViewServerManager server = (ModelViewServerManager) c.getSingleton(ModelViewServerManager.class);
		assertSame(sessions, server.getSessionManager());
		assertSame(transactions, server.getTransactionManager());

		final Session session = sessions.open("demo", "", SessionType.INTERACTIVE);
		assertSame(session, sessions.getSession());
		assertEquals("demo", session.getAccessTicket().getUser());
		// Only the built-in account signs on: a wrong password or another user is refused.
		for (String[] account : new String[][] { { "demo", "secret" }, { "guest", "" } }) {
			try {
				sessions.open(account[0], account[1], SessionType.INTERACTIVE);
				fail(account[0] + "/" + account[1]);
			} catch (SessionAccessDeniedException e) {
				// A refused open leaves the current session unchanged.
				assertSame(session, sessions.getSession());
			}
		}

		// The session's transaction follows the session to another thread.
		transactions.begin();
		Transaction transaction = transactions.getTransaction();
		// Suspending the session also detaches its transaction from this thread.
		sessions.suspend();
		assertNull(sessions.getSession());
		assertNull(transactions.getTransaction());
		final Object[] seen = new Object[2];
		// Resumes the session on a new thread and records what is current there; on failure
		// seen[0] holds the exception, so the assertSame below fails. The commit ends the
		// transaction begun on the main thread.
		Thread other = new Thread() {
			public void run() {
				try {
					sessions.resume(session);
					seen[0] = sessions.getSession();
					seen[1] = transactions.getTransaction();
					transactions.commit();
				} catch (Exception e) {
					seen[0] = e;
				}
			}
		};
		other.start();
		other.join();
		assertSame(session, seen[0]);
		assertSame(transaction, seen[1]);
	}
}
