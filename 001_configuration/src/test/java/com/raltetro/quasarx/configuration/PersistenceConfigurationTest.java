/*
 * Tests the persistence module: connection and statement pooling, the shared cache, transactions
 * and their suspension, and SimplePKGenerator's key blocks. configure() is also used by the other
 * test classes. It resets the Configuration singleton and builds the persistence, view and
 * model-view modules over an in-memory H2 database named by the caller, plus a file repository
 * from the test resources, with extra XML appended. The pool is kept tiny (two connections, two
 * statements, optimum one) so that tests reach its limits. setUp builds a fresh Configuration for
 * each test, using the database name "persistence".
 */
package com.raltetro.quasarx.configuration;

import static org.junit.Assert.*;

import com.raltetro.quasar.persistence.PersistenceModelManager;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.implementation.ConnectionManager;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.PersistentCache;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasarx.persistence.util.SimplePKGenerator;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.sql.DataSource;
import javax.transaction.RollbackException;
import javax.transaction.Synchronization;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

import org.junit.Before;
import org.junit.Test;

public class PersistenceConfigurationTest {
	Configuration mConfiguration;
	PersistenceManager mPool;
	TransactionManager mTransactions;

	/**
	 * The persistence part of the samples' configuration, on an H2 database of the given name,
	 * read by the samples' modules.
	 */
	static Configuration configure(String database, String more) throws Exception {
		// Cleared so that configure can be called after another Configuration was built in this
		// JVM.
		Field This = Configuration.class.getDeclaredField("This");
		This.setAccessible(true);
		This.set(null, null);
		return new Configuration(ConfigurationTest.xml(
			"<persistence name=\"" + database + "\"><jdbc-driver>org.h2.Driver</jdbc-driver>"
			+ "<cache size=\"2\" purge-count=\"1\"/>"
			+ "<pooled-data-source url=\"jdbc:h2:mem:" + database + ";DB_CLOSE_DELAY=-1\" user=\"sa\""
			+ " password=\"\" max-connections=\"2\" opt-connections=\"2\" max-statements=\"2\" opt-statements=\"1\"/>"
			+ "</persistence><model><load-pool name=\"sample\"><file-repository root=\""
			+ new File(PersistenceConfigurationTest.class.getResource("/repository").toURI()) + "\"/>"
			+ "</load-pool></model>" + more),
			new ConfigurationModule[] {
				new PersistenceConfiguration(), new ViewConfiguration(), new ModelViewConfiguration() });
	}

	@Before
	public void setUp() throws Exception {
		mConfiguration = configure("persistence", "");
		mPool = (PersistenceManager) mConfiguration.getSingleton(Pool.class);
		mTransactions = (TransactionManager) mConfiguration.getSingleton(TransactionManager.class);
	}

	/**
	 * Uses a connection taken straight from the data source, outside any transaction, so it sees
	 * only committed rows. The argument is appended as is, so it may carry a WHERE clause.
	 */
	int count(String table) throws Exception {
		Connection connection = ((DataSource) mConfiguration.getSingleton(DataSource.class)).getConnection("sa", "");
		try {
			ResultSet result = connection.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
			result.next();
			return result.getInt(1);
		} finally {
			connection.close();
		}
	}

	@Test
	public void persistenceGivesAPooledTransactionalStack() throws Exception {
		PersistenceConfiguration module = PersistenceConfiguration.getPersistenceConfiguration();
		assertSame(module, mConfiguration.getSingleton(PersistenceConfiguration.class));
		DataSource dataSource = (DataSource) mConfiguration.getSingleton(DataSource.class);
		assertSame(module.getDataSource(), dataSource);
		assertSame(mPool, mConfiguration.getSingleton(PersistenceManager.class));
		assertSame(mTransactions, mConfiguration.getSingleton(UserTransaction.class));
		assertTrue(mTransactions instanceof TransactionEventSource);
		assertNotNull(mConfiguration.getSingleton(ConnectionManager.class));
		assertTrue(mConfiguration.getSingleton(Repository.class) instanceof com.raltetro.quasar.repository.filesystem.Repository);
		TypeDescriptor item = ((PersistenceModelManager) mConfiguration.getSingleton(PersistenceModelManager.class))
			.getTypeDescriptor("sample.Item");
		assertEquals("sample", item.getPool());
		assertEquals("name", item.getProperties()[0].getName());
		assertSame(item, module.getTypeRegistry().getType("sample.Item"));
		assertNotNull(module.getTypeRegistry().getType(SimplePKGenerator.TYPE));

		// Closing returns the connection to the pool, and the next request gets the same object
		// back.
		Connection first = dataSource.getConnection("sa", "");
		first.close();
		assertSame("a closed connection is handed out again", first, dataSource.getConnection("sa", ""));

		// While the key generator's connection is held, the transaction gets a new one.
		mTransactions.begin();
		assertNotSame(first, mPool.getConnection());
		first.close();
		PreparedStatement one = mPool.prepareStatement("SELECT 1");
		PreparedStatement two = mPool.prepareStatement("SELECT 2");
		// The same SQL returns the cached statement.
		assertSame(two, mPool.prepareStatement("SELECT 2"));
		// A third distinct statement goes past max-statements=2; afterwards one and two are closed
		// and only the newest stays open.
		PreparedStatement three = mPool.prepareStatement("SELECT 3");
		assertTrue("past max-statements, opt-statements are left", one.isClosed() && two.isClosed());
		assertFalse(three.isClosed());
		PersistentCache cache = mPool.getCache();
		mPool.prepareStatement("CREATE TABLE ITEM (ID BIGINT)").execute();
		mTransactions.commit();

		mTransactions.begin();
		assertSame("a configured cache is shared", cache, mPool.getCache());
		PreparedStatement insert = mPool.prepareStatement("INSERT INTO ITEM VALUES (?)");
		// First key for ITEM: with no row yet, reserve inserts NEXT_KEY = 1 + block size and hands
		// out 1 from the block [1, 11).
		insert.setLong(1, SimplePKGenerator.nextKey("ITEM"));
		insert.executeUpdate();
		Transaction outer = mTransactions.suspend();
		mTransactions.begin();
		// count's connection cannot see the insert of the suspended, uncommitted transaction.
		assertEquals("the suspended transaction's row is not seen", 0, count("ITEM"));
		// Keys come from the in-memory block, so the nested transaction gets 2 without touching
		// the table.
		assertEquals(2L, SimplePKGenerator.nextKey("ITEM"));
		mTransactions.commit();
		mTransactions.resume(outer);
		mTransactions.rollback();
		assertEquals(0, count("ITEM"));
		// The block and its table row were committed in the generator's own transaction, so
		// rolling back the outer one returns no key.
		assertEquals("the key block outlives the rollback", 3L, SimplePKGenerator.nextKey("ITEM"));
		// A block size of 10 follows from this: 1 + 10 = 11 was written when the first block was
		// reserved.
		assertEquals("the next block starts at 11", 1, count("SIMPLE_PK_GENERATOR WHERE NEXT_KEY = 11"));
	}

	/**
	 * setRollbackOnly and a beforeCompletion that throws each turn commit into a
	 * RollbackException, leaving no current transaction and no MARK row. After that, resuming a
	 * suspended transaction while another is active throws IllegalStateException.
	 */
	@Test
	public void aTransactionThatCannotCommitRollsBack() throws Exception {
		mTransactions.begin();
		mPool.prepareStatement("CREATE TABLE MARK (ID BIGINT)").execute();
		mTransactions.commit();
		for (int i = 0; i < 2; i++) {
			mTransactions.begin();
			mPool.prepareStatement("INSERT INTO MARK VALUES (1)").executeUpdate();
			if (i == 0)
				mTransactions.setRollbackOnly();
			else
				mTransactions.getTransaction().registerSynchronization(new Synchronization() {
					public void beforeCompletion() {
						throw new IllegalStateException("veto");
					}

					public void afterCompletion(int status) {
					}
				});
			try {
				mTransactions.commit();
				fail("committed");
			} catch (RollbackException expected) {
			}
			assertNull(mTransactions.getTransaction());
		}
		assertEquals(0, count("MARK"));
		mTransactions.begin();
		Transaction first = mTransactions.suspend();
		mTransactions.begin();
		try {
			mTransactions.resume(first);
			fail("two transactions in one thread");
		} catch (IllegalStateException expected) {
		}
	}
}
