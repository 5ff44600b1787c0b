/*
 * A Swing panel that lists the classes a repository model pool imports and opens a data view of
 * the chosen class, backed by the pool's database. When the class loads, static setup builds a
 * persistence model manager and a transaction manager, along with a session manager whose access
 * and security checks all pass. It then opens an interactive session and creates the model view
 * managers. After setPool names a pool node, prepareShow loads that pool inside a repository
 * transaction, collects class descriptors from its imports and fills the combo box with
 * package-qualified names. The open button hands the selected name to openEditor, which builds a
 * persistence manager from the pool's connection settings and the type registry of the last
 * prepareShow, then opens a DataView of that type.
 */
package com.raltetro.quasarx.modelersworkbench.databrowser;

import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.dataview.DataView;
import com.raltetro.quasar.dataview.FilterView;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.modelview.ModelViewManager;
import com.raltetro.quasar.modelview.proxy.LocalProxyAdapter;
import com.raltetro.quasar.modelview.server.ModelViewServerManager;
import com.raltetro.quasar.persistence.AccessMode;
import com.raltetro.quasar.persistence.datasource.PersistenceConnectionPoolDataSource;
import com.raltetro.quasar.persistence.implementation.CacheFactory;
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
import com.raltetro.quasar.persistence.query.implementation.StandardQueryManager;
import com.raltetro.quasar.queryeditor.QueryEditorView;
import com.raltetro.quasar.queryeditor.server.persistence.PersistenceRepositoryAdapter;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.ModelLoader;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.Task;
import com.raltetro.quasar.session.implementation.LocalSession;
import com.raltetro.quasar.session.implementation.LocalSessionManager;
import com.raltetro.quasar.session.implementation.ProfileStore;
import com.raltetro.quasar.transaction.implementation.LocalResourceManager;
import com.raltetro.quasar.transaction.implementation.LocalTransaction;
import com.raltetro.quasar.transaction.implementation.LocalTransactionManager;
import com.raltetro.quasar.transaction.implementation.SecurityController;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.validation.dialog.implementation.swing.SwingValidationDialogManager;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.WindowContainer;
import com.raltetro.quasar.view.server.SimpleViewDescription;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.transaction.SystemException;

/**
 * The panel holds one type selector and one open button; the static state below is shared by every
 * instance.
 */
public class DataBrowser extends JPanel
{
    /**
     * The assignment inside this initializer sets mAccessController before mModelManager is built,
     * so the same controller object later goes to each PersistenceManager made in openEditor.
     */
    private static StandardPersistenceModelManager mModelManager = new StandardPersistenceModelManager(mAccessController = new AccessController()
    {
        // Every property and type is reported as access-controlled, and the two isAccessPermitted
        // methods below then allow every mode, so each check passes.
        public boolean isAccessControlled(PropertyDescriptor descriptor, AccessMode mode)
        {
            return true;
        }

        public boolean isAccessControlled(TypeDescriptor type, AccessMode mode)
        {
            return true;
        }

        public boolean isAccessPermitted(PropertyDescriptor descriptor, AccessMode mode)
        {
            return true;
        }

        public boolean isAccessPermitted(TypeDescriptor type, AccessMode mode)
        {
            return true;
        }
    });
    /**
     * No initializer here, so the value assigned inside mModelManager's initializer is kept;
     * adding "= null" would clear it, because static initializers run in text order.
     */
    private static AccessController mAccessController;
    /**
     * This one resource manager is handed to the transaction manager and also cast to
     * TransactionAdapter for each PersistenceManager, so both sides work through the same object.
     */
    private static LocalResourceManager mResourceManager = new PersistenceResourceManager();
    /**
     * Both transaction checks are empty, so any transaction may be accessed or resumed.
     */
    private static LocalTransactionManager transactionManager = new LocalTransactionManager(new SecurityController()
    {
        public void checkResume(LocalTransaction transaction)
        {}

        public void checkAccess(LocalTransaction transaction)
        {}

    }, mResourceManager);

    /**
     * Runs once, when the class loads, after the static fields above are set, because it needs
     * transactionManager.
     */
    static
    {
        SessionManager sessionManager;
        {
            // Initialize the session manager.
            com.raltetro.quasar.session.implementation.AccessController accessController = new com.raltetro.quasar.session.implementation.AccessController()
            {
                // Any user name and password are accepted; the ticket keeps the given user and
                // reports the JVM default locale.
                public AccessTicket authorize(final String user, String password) throws SessionAccessDeniedException
                {
                    return new AccessTicket()
                    {
                        public String getUser()
                        {
                            return user;
                        }

                        public Locale getLocale()
                        {
                            return Locale.getDefault();
                        }
                    };
                }

                // No operation is restricted, and isAccessPermitted below allows every operation
                // for any ticket.
                public boolean isAccessRestricted(String type, Object object, String operation, Object argument) throws IllegalStateException, SystemException
                {
                    return false;
                }

                public boolean isAccessPermitted(AccessTicket ticket, String type, Object object, String operation, Object argument) throws IllegalStateException, SystemException
                {
                    return true;
                }
            };
            com.raltetro.quasar.session.implementation.SecurityController securityController = new com.raltetro.quasar.session.implementation.SecurityController()
            {
                // Every session and task check is empty, so none of them throws.
                public void checkOpen(AccessTicket accessTicket, SessionType sessionType) throws SecurityException
                {}
                public void checkAccess(LocalSession session) throws SecurityException
                {}

                public void checkResume(LocalSession session) throws SecurityException
                {}

                public void checkAccess(Task task) throws SecurityException
                {}

                public void checkResume(Task task) throws SecurityException
                {}

            };
            // Profile values are keyed by profile name alone and the ticket is ignored, so every
            // user shares one map that lasts only for the life of the JVM.
            ProfileStore store = new ProfileStore()
            {
                private HashMap hashMap = new HashMap();

                public Object getProfileValue(AccessTicket accessTicket, String profileName, Object defaultValue) throws SystemException
                {
                    // containsKey is used rather than a null test, so a stored null is returned as
                    // null; for example, after setProfileValue(t, "p", null), getProfileValue(t,
                    // "p", "d") returns null, not "d".
                    if (hashMap.containsKey(profileName))
                    {
                        return hashMap.get(profileName);
                    }
                    else
                    {
                        return defaultValue;
                    }
                }

                public void setProfileValue(AccessTicket accessTicket, String profileName, Object profileValue) throws SystemException
                {
                    hashMap.put(profileName, profileValue);
                }
            };
            try
            {
                // transactionManager fills two of the constructor's parameters.
                sessionManager = new LocalSessionManager(securityController, accessController, transactionManager, transactionManager, store);
            }
            catch (SystemException exception)
            {
                exception.printStackTrace();
                // On failure the manager is left null, and the code after this block uses it as it
                // stands.
                sessionManager = null;
            }
        }

        // Create the model view server manager.
        new ModelViewServerManager(transactionManager, sessionManager, new LocalProxyAdapter());

        try
        {
            // Opens a session for a fixed user with an empty password; the three checked failures
            // below are caught and dropped.
            sessionManager.open("testuser", "", SessionType.INTERACTIVE);
        }
        catch (SystemException exception)
        {}
        catch (SecurityException exception)
        {}
        catch (SessionAccessDeniedException exception)
        {}

        // Create the model view manager.
        new ModelViewManager(new SwingValidationDialogManager());
    }

    /**
     * mRepository, mPoolNode and mPool are read by the import and load methods; mPool is set only
     * by prepareShow.
     */
    Repository mRepository;
    XMLParser mParser;
    RepositoryNode mPoolNode;
    Model.Pool mPool;
    /**
     * Replaced on each prepareShow; openEditor builds its persistence manager on whichever
     * registry is current.
     */
    private TypeRegistry mTypeRegistry;
    private PersistenceManager mPersistenceManager;
    /**
     * Starts empty; prepareShow swaps in a new model holding the qualified names.
     */
    private JComboBox typeSelector = new JComboBox(new Object[] {});
    private ViewManager mViewManager;
    /**
     * Holds Model.ClassDescriptor objects in import order; index i matches entry i of the combo
     * box built in prepareShow.
     */
    ArrayList mClasses = new ArrayList();

    /**
     * Takes the repository and view manager from the workbench, registers window containers for
     * three view classes and lays out the selector and button.
     */
    public DataBrowser(ModelersWorkbench workbench)
    {
        // Full tracing is turned on for the persistence and dataview packages from the first panel
        // on.
        Debug.setTraceLevel("com.raltetro.quasar.persistence", TraceLevel.FULL);
        Debug.setTraceLevel("com.raltetro.quasar.dataview", TraceLevel.FULL);
        try
        {
            // The Model instance serves as the XML parser for class data; if its constructor
            // throws, mParser stays null and the later parse calls fail.
            mParser = new Model();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }

        mRepository = workbench.getRepository();
        mViewManager = workbench.getViewManager();

        // The description is ignored; each call returns a new window container with menus, tools
        // and activators switched on.
        ViewManager.ContainerGenerator generator = new ViewManager.ContainerGenerator()
        {
            public ViewContainer makeContainer(Keywords description) throws ComponentException
            {
                return new WindowContainer(new Keywords(new Object[] {"viewMenus", Boolean.TRUE, "viewTools", Boolean.TRUE, "activators", Boolean.TRUE}));
            }
        };

        // Each of the three views gets a window container with menus, tools and activators.
        mViewManager.setDefaultContainer(DataView.class, Keywords.NONE, generator);
        // This generator is shared by QueryEditorView and FilterView.
        mViewManager.setDefaultContainer(QueryEditorView.class, Keywords.NONE, generator);
        mViewManager.setDefaultContainer(FilterView.class, Keywords.NONE, generator);

        this.add(typeSelector);
        JButton openDataBrowser = new JButton("open");

        openDataBrowser.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // With an empty list the selected item is null, and that null is passed to
                // openEditor.
                DataBrowser.this.openEditor((String) DataBrowser.this.typeSelector.getSelectedItem());
            }
        });
        this.add(openDataBrowser);
    }

    /**
     * Appends with no duplicate check, so a class imported both by name and through its package
     * appears twice among the choices.
     */
    void importClass(Model.ClassDescriptor clazz)
    {
        mClasses.add(clazz);
    }

    /**
     * Walks the pool's import nodes in order, parses the stored XML of each named class and adds
     * the result through importClass; nodes of other kinds are skipped.
     */
    void importClasses() throws Exception
    {
        // A pool with no imports section adds nothing.
        if (mPool.getImports() != null)
        {
            Iterator imports = mPool.getImports().getChildren().iterator();

            while (imports.hasNext())
            {
                SimpleNode importNode = (SimpleNode) imports.next();

                if (importNode instanceof Model.ImportClass)
                {
                    RepositoryNode packageNode, classNode;
                    String packageName = ((Model.ImportClass) importNode).getClazz();
                    // Splitting at the last dot, "x.y.Z" gives package "x.y" and class "Z"; a name
                    // with no dot is skipped.
                    int index = packageName.lastIndexOf('.');

                    if (index < 0)
                    {
                        continue;
                    }

                    String className = packageName.substring(index + 1);

                    packageName = packageName.substring(0, index);
                    // A package or class missing from the repository skips only this import.
                    try
                    {
                        packageNode = mRepository.getPackage(packageName);
                    }
                    catch (RepositoryException exception)
                    {
                        // The named package doesn't exist. Ignore the import.
                        continue;
                    }

                    try
                    {
                        classNode = mRepository.getClass(packageNode, className);
                    }
                    catch (RepositoryException exception)
                    {
                        // The named class doesn't exist. Ignore it.
                        continue;
                    }

                    // Class data is read as a String and parsed into a descriptor; a parse or cast
                    // failure leaves this method, so later imports are not read, but descriptors
                    // already added stay.
                    importClass((Model.ClassDescriptor) mParser.parse(new StringReader((String) classNode.getData(String.class))));
                }
                else if (importNode instanceof Model.ImportPackage)
                {
                    // Every class of the named package is imported in the repository's order.
                    RepositoryNode packageNode = null;

                    try
                    {
                        // If reading fails part way, the classes already added from this package
                        // remain and the rest are dropped.
                        packageNode = mRepository.getPackage(((Model.ImportPackage) importNode).getPackage());
                        Iterator classes = mRepository.getClasses(packageNode).iterator();

                        while (classes.hasNext())
                        {
                            RepositoryNode aClass = (RepositoryNode) classes.next();

                            importClass((Model.ClassDescriptor) mParser.parse(new StringReader((String) aClass.getData(String.class))));
                        }
                    }
                    catch (RepositoryException exception)
                    {
                        // The named package or its classes can't be read. Ignore the import.
                    }
                }
            }
        }
    }

    /**
     * Requires setPool to have been called first. Each call builds the choices anew.
     */
    public void prepareShow()
    {
        // Any Throwable is printed, leaving the list and selector as far as they got.
        try
        {
            // Clearing and a fresh registry keep classes from an earlier pool out of this one.
            mClasses.clear();
            mTypeRegistry = new TypeRegistry();

            ModelLoader loader = new ModelLoader(mRepository, mModelManager, mTypeRegistry);

            // Loading the pool and reading imports happen inside one repository transaction, which
            // is committed even if loading throws.
            mRepository.begin();
            try
            {
                // Selects the pool by the name of the node given to setPool; a null node fails
                // here and the finally still commits.
                loader.pushPool(mPoolNode.getName());
                loader.load();
                // Keeps the loaded pool node, whose imports, driver, URL, user and password are
                // read by importClasses and openEditor.
                mPool = loader.mPoolNode;
                try
                {
                    // Import failures are swallowed, so the selector shows the classes collected
                    // before the failure.
                    importClasses();
                }
                catch (Exception exception)
                {}
            }
            finally
            {
                mRepository.commit();
            }

            // Each choice is package plus "." plus class name; a descriptor with package "sales"
            // and name "Order" becomes "sales.Order", the name openEditor later resolves.
            String[] choices = new String[mClasses.size()];

            for (int i=0; i<choices.length; i++)
            {
                Model.ClassDescriptor classDescriptor = (Model.ClassDescriptor) mClasses.get(i);

                choices[i] = classDescriptor.getPackage() + "." + classDescriptor.getName();
            }
            // Replacing the model drops the old choices at once, even when the new array is empty.
            typeSelector.setModel(new DefaultComboBoxModel(choices));
        }
        catch (Throwable exception)
        {
            exception.printStackTrace();
        }
    }

    /**
     * Each call builds a new data source, connection manager and persistence manager from the
     * current mPool and mTypeRegistry, so prepareShow must have run first; mPersistenceManager
     * keeps only the latest one.
     */
    private void openEditor(String typeName)
    {
        try
        {
            {
                // Loads the pool's database driver class by name before any connection is made; an
                // unknown class throws and ends the call.
                Class.forName(mPool.getDriver());

                // Create the connection pool data source.
                PersistenceConnectionPoolDataSource dataSource = new PersistenceConnectionPoolDataSource(mPool.mURL, 10, 10);
                PersistenceConnectionManager connectionManager = new PersistenceConnectionManager(mPool.mUser, mPool.mPassword, 100, 50);
                PersistenceManager persistenceManager;

                // The pool name serves as both of the first two arguments, and the shared resource
                // manager serves as the transaction adapter.
                mPersistenceManager = persistenceManager = new PersistenceManager(mPool.mName, mPool.mName, "", mTypeRegistry, mAccessController, dataSource, new LocalLockManager(true), connectionManager, (TransactionAdapter) mResourceManager, new CacheFactory()
                {
                    // Every transaction state gets its own new TransactionCache.
                    public PersistentCache makeCache(PersistenceManager persistenceManager, TransactionState transactionState)
                    {
                        return new TransactionCache();
                    }
                });

                // Create the PersistenceRepositoryAdapter.
                PersistenceRepositoryAdapter repositoryAdapter = new PersistenceRepositoryAdapter(persistenceManager);

                // Resolves the selected qualified name to the type passed on to the DataView.
                Object objectModel = repositoryAdapter.getObjectModel(typeName, true);
                // Turns full tracing on for the query editor package on each call.
                Debug.setTraceLevel("com.raltetro.quasar.queryeditor", TraceLevel.FULL);
                System.out.println("Start...");

                // Create the query manager.
                new StandardQueryManager(persistenceManager.getTypeRegistry(), persistenceManager.getAccessController());

                // Create the query editor view description.
                new SimpleViewDescription("queryeditorview", "Query View", "", "com.raltetro.quasar.queryeditor.QueryEditorView", "com.raltetro.quasar.queryeditor.server.QueryEditorServer");

                // Open the data view of the type, in the window its default container makes: the
                // rows of its table, read in a transaction through the persistence manager.
                mViewManager.openView(new DataView(new Keywords(new Object[] {"persistenceManager", persistenceManager, "transactionManager", transactionManager, "type", objectModel})), new Keywords(new Object[] {"title", typeName}));
            }
        }
        catch (Throwable exception)
        {
            // Any failure, from driver loading to opening the view, is printed and no view opens.
            exception.printStackTrace();
        }
    }

    /**
     * Stores the node only; nothing is loaded until prepareShow runs.
     */
    public void setPool(RepositoryNode pool)
    {
        mPoolNode = pool;
    }
}
