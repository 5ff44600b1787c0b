package com.raltetro.quasarx.persistence.util;

import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.transaction.Status;
import javax.transaction.Transaction;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

/**
 * Hands out unique keys per name (a type or a pool). Keys are reserved in blocks: the next free
 * key of each name is kept in the database table SIMPLE_PK_GENERATOR, and a block is reserved in a
 * transaction of its own, with the caller's transaction suspended meanwhile. The keys of a block
 * are then handed out from memory; a block left unused is not handed out again.
 */
public class SimplePKGenerator
{
	/**
	 * The generator's own persistent type: a key record per name.
	 */
	public static final String TYPE = "SimplePKGenerator";

	private static PersistenceManager sPersistenceManager;
	private static TransactionManager sTransactionManager;
	private static UserTransaction sUserTransaction;
	private static long sBlockSize;
	/**
	 * Each name maps to a long[2] of {next key to hand out, end of the block (exclusive)}.
	 */
	private static final HashMap sBlocks = new HashMap();

	/**
	 * Clearing drops the blocks of any earlier setup; their unused keys are never handed out.
	 */
	public static synchronized void setup(PersistenceManager aManager, TransactionManager aTransactionManager, UserTransaction aUserTransaction, long aBlockSize)
	{
		sPersistenceManager = aManager;
		sTransactionManager = aTransactionManager;
		sUserTransaction = aUserTransaction;
		sBlockSize = aBlockSize;
		sBlocks.clear();
	}

	/**
	 * Adds the key record type to the model and the type registry, and its table to the database
	 * when absent.
	 */
	public static void loadModel(StandardPersistenceModelManager aModelManager, TypeRegistry aTypeRegistry)
		throws Exception
	{
		TypeDescriptor type = new TypeDescriptor(TYPE, sPersistenceManager.getName(), new PropertyDescriptor[] {
			new PropertyDescriptor("name", "String"), new PropertyDescriptor("nextKey", "long")});
		aModelManager.addTypeDescriptor(type);
		aTypeRegistry.registerType(type);
		// Needs setup first, since the type is named after the persistence manager. A null name
		// makes the call only create the table.
		inOwnTransaction(null);
	}

	/**
	 * A block is used up when next equals end, and only then is a new one reserved. With a block
	 * size of 10 and no row yet, the first call reserves {1, 11} and returns 1, and the row then
	 * holds 11.
	 */
	public static synchronized long nextKey(String aName)
		throws Exception
	{
		long[] block = (long[]) sBlocks.get(aName);
		if (block == null || block[0] == block[1])
		{
			sBlocks.put(aName, block = inOwnTransaction(aName));
		}
		return block[0]++;
	}

	/**
	 * Without a name, creates the table; with one, reserves that name's next block of keys.
	 */
	private static long[] inOwnTransaction(String aName)
		throws Exception
	{
		// The reservation must commit on its own, so a later rollback of the caller does not give
		// the keys back. Another caller could then hand out the same keys.
		Transaction caller = sTransactionManager.suspend();
		try
		{
			sUserTransaction.begin();
			try
			{
				long[] result = null;
				if (aName == null)
				{
					createTable();
				}
				else
				{
					result = reserve(aName);
				}
				sUserTransaction.commit();
				return result;
			}
			catch (Exception e)
			{
				// Roll back only if a transaction is still there, since a failed commit may
				// already have ended it.
				if (sUserTransaction.getStatus() != Status.STATUS_NO_TRANSACTION)
				{
					sUserTransaction.rollback();
				}
				throw e;
			}
		}
		finally
		{
			// suspend gives null when the caller had no transaction, and then there is nothing to
			// resume.
			if (caller != null)
			{
				sTransactionManager.resume(caller);
			}
		}
	}

	private static void createTable()
		throws Exception
	{
		sPersistenceManager.prepareStatement("CREATE TABLE IF NOT EXISTS SIMPLE_PK_GENERATOR (NAME VARCHAR(255) PRIMARY KEY, NEXT_KEY BIGINT NOT NULL)").execute();
	}

	private static long[] reserve(String aName)
		throws Exception
	{
		// FOR UPDATE locks the row until commit, so two concurrent reservations get blocks that do
		// not overlap.
		PreparedStatement select = sPersistenceManager.prepareStatement("SELECT NEXT_KEY FROM SIMPLE_PK_GENERATOR WHERE NAME = ? FOR UPDATE");
		select.setString(1, aName);
		// A name without a row starts at 1; the insert then creates the row.
		long first = 1;
		boolean found;
		ResultSet result = select.executeQuery();
		try
		{
			if (found = result.next())
			{
				first = result.getLong(1);
			}
		}
		finally
		{
			result.close();
		}
		PreparedStatement write = sPersistenceManager.prepareStatement(found
			? "UPDATE SIMPLE_PK_GENERATOR SET NEXT_KEY = ? WHERE NAME = ?"
			: "INSERT INTO SIMPLE_PK_GENERATOR (NEXT_KEY, NAME) VALUES (?, ?)");
		write.setLong(1, first + sBlockSize);
		write.setString(2, aName);
		write.executeUpdate();
		// Reading 11 with a block size of 10 stores 21 and returns {11, 21}.
		return new long[] {first, first + sBlockSize};
	}
}
