/*
 * Turns a parsed XML configuration into a working persistence stack, registering each service it
 * builds as a singleton. registerNodes maps element names to the nested node classes, and parsed
 * nodes come back to the matching configure overload through visit and visitChildren.
 * prepareConfiguration must run first, because it creates the type registry, model manager, access
 * controller and query manager that later configure calls read. The fields pass state between
 * calls: repository and data-source nodes fill mRepository, mDataSource and mConnectionManager,
 * the cache node fills mCache, Persistence combines them into mPersistenceManager, and ModelNode
 * then builds on that.
 */
package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.PersistenceModelManager;
import com.raltetro.quasar.persistence.Pool;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.implementation.CacheFactory;
import com.raltetro.quasar.persistence.implementation.ConnectionManager;
import com.raltetro.quasar.persistence.implementation.GlobalCache;
import com.raltetro.quasar.persistence.implementation.LocalLockManager;
import com.raltetro.quasar.persistence.implementation.PersistenceConnectionManager;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.implementation.PersistenceResourceManager;
import com.raltetro.quasar.persistence.implementation.PersistentCache;
import com.raltetro.quasar.persistence.implementation.TransactionAdapter;
import com.raltetro.quasar.persistence.implementation.TransactionCache;
import com.raltetro.quasar.persistence.implementation.TransactionState;
import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.persistence.query.QueryManager;
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.repository.model.ModelLoader;
import com.raltetro.quasar.transaction.implementation.LocalResourceManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.persistence.util.SimplePKGenerator;

import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.transaction.TransactionManager;
import javax.transaction.UserTransaction;

public class PersistenceConfiguration extends AbstractConfigurationModule
{
	protected Configuration mConfiguration;
	/**
	 * Set by the jar or file repository overloads, then read by configure(LoadPool); a later
	 * repository node replaces an earlier one.
	 */
	protected com.raltetro.quasar.repository.model.Repository mRepository;
	/**
	 * Stays null unless a cache node was configured, and configure(Persistence) picks its cache
	 * strategy on that.
	 */
	protected GlobalCache mCache = null;
	protected javax.sql.DataSource mDataSource;
	protected TypeRegistry mTypeRegistry;
	protected StandardPersistenceModelManager mModelManager;
	protected PersistenceManager mPersistenceManager;
	protected QueryManager mQueryManager;
	protected AccessController mAccessController;
	protected ConnectionManager mConnectionManager;
	/**
	 * Read in configure(Persistence): while it is null, a local transaction manager is built and
	 * this field is filled from it.
	 */
	protected TransactionAdapter mTransactionAdapter;
	/**
	 * Filled either by a JNDI lookup or by configure(Persistence), whichever runs later, so the
	 * last one wins.
	 */
	protected UserTransaction mUserTransaction;

	public static class JNDIUserTransaction extends SimpleNode
	{
		/**
		 * JNDI name that configure(JNDIUserTransaction) looks up.
		 */
		public String name;
	}

	public static class JNDIDataSource extends DataSource
	{
		/**
		 * JNDI name that configure(JNDIDataSource) looks up and casts to javax.sql.DataSource.
		 */
		public String name;
	}

	public static class DataSource extends SimpleNode
	{
	}

	public static class JDBCDriver extends SimpleNode
	{
	}

	public static class ModelNode extends SimpleNode
	{
	}

	/**
	 * Carries a pool name and the repository node that configure(LoadPool) visits before loading
	 * the model.
	 */
	public static class LoadPool extends SimpleNode
	{
		public String mPool;
		public Repository mRepository;

		/**
		 * Hands every child to SimpleNode and also keeps the last Repository child, so with two
		 * repository children the second one is used.
		 */
		public void add(Node node)
			throws Exception
		{
			super.add(node);

			if (node instanceof Repository)
			{
				mRepository = (Repository) node;
			}
		}
	}

	public static class JarRepository extends Repository
	{
		public String mClass;
	}

	public static class FileRepository extends Repository
	{
		public String root;
	}

	public static class PersistentRepository extends Repository
	{
	}

	/**
	 * Common base that lets LoadPool.add recognise jar, file or persistent repositories alike.
	 */
	public static class Repository extends SimpleNode
	{

	}

	public static class Persistence extends SimpleNode
	{
		/**
		 * Starts empty, and the registration of the name attribute also gives an empty default.
		 */
		public String mPoolName = "";

		public String getPoolname()
		{
			return (mPoolName);
		}
	}

	/**
	 * Both values go unchanged into the GlobalCache constructor.
	 */
	public static class Cache extends SimpleNode
	{
		public int mCacheSize;
		public int mPurgeCount;
	}

	public static class PooledDataSource extends SimpleNode
	{
		public String mUrl;
		public String mUser;
		public String mPassword;
		/**
		 * These starting values hold whenever the parser leaves the field unset, so a bare node
		 * gives a pool of 10 connections (5 optimal) and 100 statements (50 optimal).
		 */
		public int mMaxConnections = 10;
		public int mOptConnections = 5;
		public int mMaxStatements = 100;
		public int mOptStatements = 50;
	}

	/**
	 * Element names map to node classes, and attributes map to fields. The third argument names
	 * the field wherever it differs from the attribute, for example max-connections goes to
	 * mMaxConnections. Numeric fields get Configuration.Model.sIntegerConverter so their text
	 * becomes an int.
	 */
	public void registerNodes(XMLParser aParser)
	{
		aParser.registerClass("jndi-user-transaction", JNDIUserTransaction.class);
		aParser.registerClass("jndi-data-source", JNDIDataSource.class);
		aParser.registerClass("jdbc-driver", JDBCDriver.class);
		aParser.registerClass("model", ModelNode.class);
		aParser.registerClass("load-pool", LoadPool.class);
		aParser.registerClass("jar-repository", JarRepository.class);
		aParser.registerClass("persistence", Persistence.class);
		aParser.registerClass("cache", Cache.class);
		aParser.registerClass("pooled-data-source", PooledDataSource.class);
		aParser.registerClass("file-repository", FileRepository.class);
		aParser.registerField(JNDIUserTransaction.class, "name", null, null, true);
		aParser.registerField(JNDIDataSource.class, "name", null, null, true);
		aParser.registerField(LoadPool.class, "name", "mPool", null, null, false);
		aParser.registerField(LoadPool.class, "repository", "mRepository", null, null, false);
		aParser.registerField(JarRepository.class, "class", "mClass", null, null, false);
		aParser.registerField(FileRepository.class, "root", null, null, false);
		aParser.registerField(PooledDataSource.class, "url", "mUrl", null, null, true);
		aParser.registerField(PooledDataSource.class, "user", "mUser", null, "", true);
		aParser.registerField(PooledDataSource.class, "password", "mPassword", null, null, true);
		aParser.registerField(PooledDataSource.class, "max-connections", "mMaxConnections", Configuration.Model.sIntegerConverter, null, true);
		aParser.registerField(PooledDataSource.class, "opt-connections", "mOptConnections", Configuration.Model.sIntegerConverter, null, true);
		aParser.registerField(PooledDataSource.class, "max-statements", "mMaxStatements", Configuration.Model.sIntegerConverter, null, true);
		aParser.registerField(PooledDataSource.class, "opt-statements", "mOptStatements", Configuration.Model.sIntegerConverter, null, true);
		aParser.registerField(Cache.class, "size", "mCacheSize", Configuration.Model.sIntegerConverter, null, true);
		aParser.registerField(Cache.class, "purge-count", "mPurgeCount", Configuration.Model.sIntegerConverter, "", true);
		aParser.registerField(Persistence.class, "name", "mPoolName", null, "", true);
	}

	/**
	 * Assigned in prepareConfiguration and returned by getPersistenceConfiguration; each new
	 * module that prepares overwrites it.
	 */
	private static PersistenceConfiguration This;

	/**
	 * Returns the module that last read a configuration.
	 */
	public static final PersistenceConfiguration getPersistenceConfiguration()
	{
		return (This);
	}

	/**
	 * The access controller is built once and handed to both the model manager and the query
	 * manager, and both share mTypeRegistry as well. The persistence manager created later
	 * receives the same instances.
	 */
	protected void prepareConfiguration()
	{
		This = this;
		mTypeRegistry = new TypeRegistry();
		mModelManager =
				new StandardPersistenceModelManager(mAccessController = buildAccessController());
		mQueryManager =
				new StandardQueryManager(mTypeRegistry, mAccessController);
		registerSingleton(TypeRegistry.class, mTypeRegistry);
		registerSingleton(PersistenceModelManager.class, mModelManager);
		registerSingleton(QueryManager.class, mQueryManager);
	}

	/**
	 * Grants every access and reports nothing as controlled. Because it is protected, a subclass
	 * can override it to change the controller used by all managers.
	 */
	protected AccessController buildAccessController()
	{
		return (new AccessController()
		{
			public void setPersistenceModelManager(StandardPersistenceModelManager aManager)
			{
			}

			public boolean isAccessPermitted(PropertyDescriptor property, AccessMode mode)
			{
				return (true);
			}

			public boolean isAccessPermitted(TypeDescriptor type, AccessMode mode)
			{
				return (true);
			}

			public boolean isAccessControlled(PropertyDescriptor property, AccessMode mode)
			{
				return (false);
			}

			public boolean isAccessControlled(TypeDescriptor type, AccessMode mode)
			{
				return (false);
			}

		});
	}

	/**
	 * Loads and instantiates the class named by the node text. This fails if the class is missing
	 * or has no accessible no-argument constructor.
	 */
	public void configure(JDBCDriver aNode)
		throws Throwable
	{
		Class.forName(aNode.getNodeValue()).newInstance();
	}

	/**
	 * Builds a class-loader repository from the loader of the named class, or from this module's
	 * own class when no class attribute is given.
	 */
	public void configure(JarRepository aRepository)
		throws Throwable
	{
		Class aClass;

		if (aRepository.mClass == null)
		{
			aClass = getClass();
		}
		else
		{
			aClass = Class.forName(aRepository.mClass);
		}

		mRepository = new com.raltetro.quasar.repository.classloader.Repository(aClass.getClassLoader());
		registerSingleton(com.raltetro.quasar.repository.model.Repository.class, mRepository);
	}

	public void configure(FileRepository aRepository)
		throws Throwable
	{
		mRepository = new com.raltetro.quasar.repository.filesystem.Repository(aRepository.root);
		registerSingleton(com.raltetro.quasar.repository.model.Repository.class, mRepository);
	}

	/**
	 * The repository child must be present, because visiting it is what sets mRepository; without
	 * it the call fails on null.
	 */
	public void configure(LoadPool aNode)
		throws Throwable
	{
		aNode.mRepository.visit(this);
		// begin and commit bracket the load, and commit runs in finally, so it happens even when
		// loading throws.
		mRepository.begin();

		try
		{
			ModelLoader loader = new ModelLoader(mRepository, mModelManager, mTypeRegistry);
			loader.pushPool(aNode.mPool);
			loader.load();
		}
		finally
		{
			mRepository.commit();
		}
	}

	public void configure(Cache aNode)
		throws Throwable
	{
		mCache = new GlobalCache(aNode.mCacheSize, aNode.mPurgeCount);
	}

	public void configure(JNDIDataSource aNode)
		throws Throwable
	{
		// The system properties are used as the JNDI environment.
		Properties props = System.getProperties();
		Context ctx = new InitialContext(props);

		mDataSource = (javax.sql.DataSource) ctx.lookup(aNode.name);
		registerSingleton(javax.sql.DataSource.class, mDataSource);
	}

	public void configure(JNDIUserTransaction aNode)
		throws Throwable
	{
		Properties props = System.getProperties();
		Context ctx = new InitialContext(props);

		mUserTransaction = (UserTransaction) ctx.lookup(aNode.name);
		registerSingleton(UserTransaction.class, mUserTransaction);
	}

	/**
	 * The URL and connection limits go to the pooled data source, while the user, password and
	 * statement limits go to the connection manager.
	 */
	public void configure(PooledDataSource aNode)
		throws Throwable
	{
		mDataSource = new PersistenceConnectionPoolDataSource(aNode.mUrl, aNode.mMaxConnections, aNode.mOptConnections);
		mConnectionManager = new PersistenceConnectionManager(aNode.mUser, aNode.mPassword, aNode.mMaxStatements, aNode.mOptStatements);
		registerSingleton(javax.sql.DataSource.class, mDataSource);
		registerSingleton(ConnectionManager.class, mConnectionManager);
	}

	public void configure(Persistence aNode)
		throws Throwable
	{
		// Children are configured before anything else, so a nested cache or data-source node is
		// already applied when mCache and mDataSource are read below.
		aNode.visitChildren(this);

		CacheFactory cacheFactory;

		// With a configured GlobalCache, every manager and transaction state gets that one shared
		// instance; otherwise each call creates a fresh TransactionCache.
		if (mCache != null)
		{
			cacheFactory = new CacheFactory()
			{
				public PersistentCache makeCache(PersistenceManager aManager, TransactionState aState)
				{
					return (mCache);
				}
			};
		}
		else
		{
			cacheFactory = new CacheFactory()
			{
				public PersistentCache makeCache(PersistenceManager aManager, TransactionState aState)
				{
					return (new TransactionCache());
				}
			};
		}

		// Only built when no adapter exists yet, so a second persistence node reuses the first
		// transaction manager.
		if (mTransactionAdapter == null)
		{

			LocalResourceManager resourceManager = new PersistenceResourceManager();
			// The security controller's checks are empty, so they never refuse access or resume.
			mUserTransaction =
					new LocalTransactionManager(new SecurityController()
			{
				public void checkAccess(LocalTransaction aTrans)
				{
				}

				public void checkResume(LocalTransaction aTrans)
				{
				}

			}
					, resourceManager);

			registerSingleton(UserTransaction.class, mUserTransaction);
			// The same LocalTransactionManager object is registered under both UserTransaction and
			// TransactionManager.
			registerSingleton(javax.transaction.TransactionManager.class, mUserTransaction);
			// The cast depends on PersistenceResourceManager also being a TransactionAdapter.
			mTransactionAdapter = (TransactionAdapter) resourceManager;
			registerSingleton(TransactionAdapter.class, mTransactionAdapter);
		}

		// The pool name fills both of the first two arguments. mDataSource and mConnectionManager
		// come from whatever data-source nodes ran earlier and are still null if none did.
		mPersistenceManager =
				new PersistenceManager(aNode.mPoolName, aNode.mPoolName, "", mTypeRegistry, mAccessController, mDataSource, new LocalLockManager(true), mConnectionManager, mTransactionAdapter, cacheFactory);
		registerSingleton(Pool.class, mPersistenceManager);
		registerSingleton(PersistenceManager.class, mPersistenceManager);
	}

	/**
	 * Needs configure(Persistence) to have run first, since it reads mPersistenceManager. The user
	 * transaction must also implement TransactionManager, which holds for the locally built
	 * manager.
	 */
	public void configure(ModelNode aNode)
		throws Throwable
	{
		SimplePKGenerator.setup(mPersistenceManager, (TransactionManager) getUserTransaction(), getUserTransaction(), 10L);

		try
		{
			SimplePKGenerator.loadModel(mModelManager, mTypeRegistry);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new RuntimeException("PKGenerator failed");
		}

		// Children are configured only after the key generator is set up and its model is loaded.
		aNode.visitChildren(this);
	}

	public UserTransaction getUserTransaction()
	{
		return (mUserTransaction);
	}

	/**
	 * Null until a persistence node has been configured.
	 */
	public PersistenceManager getPersistenceManager()
	{
		return (mPersistenceManager);
	}

	public QueryManager getQueryManager()
	{
		return (mQueryManager);
	}

	public TypeRegistry getTypeRegistry()
	{
		return (mTypeRegistry);
	}

	public PersistenceModelManager getModelManager()
	{
		return (mModelManager);
	}

	public javax.sql.DataSource getDataSource()
	{
		// Either the pooled or the JNDI data source, whichever node ran last.
		return (mDataSource);
	}

}
