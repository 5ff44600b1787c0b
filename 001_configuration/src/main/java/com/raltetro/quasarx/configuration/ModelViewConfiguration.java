/*
 * Wires the model-view layer into a configuration module: XML element names are mapped to node
 * classes, and configuring each node builds a manager from shared services and registers it as a
 * singleton. Each service getter follows the same lazy pattern: return the cached field, otherwise
 * look the type up in the singleton registry, otherwise build a default and register it. Building
 * the session manager in turn pulls in the security controller, access controller, transaction
 * manager, transaction event source and profile store through those getters. A TransactionManager
 * singleton must already be registered, because nothing here builds one.
 */
package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.modelview.ModelViewManager;
import com.raltetro.quasar.modelview.proxy.LocalProxyAdapter;
import com.raltetro.quasar.modelview.proxy.ProxyAdapter;
import com.raltetro.quasar.modelview.server.ModelViewServerManager;
import com.raltetro.quasar.session.AccessTicket;
import com.raltetro.quasar.session.SessionAccessDeniedException;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.Task;
import com.raltetro.quasar.session.implementation.AccessController;
import com.raltetro.quasar.session.implementation.LocalSession;
import com.raltetro.quasar.session.implementation.LocalSessionManager;
import com.raltetro.quasar.session.implementation.ProfileStore;
import com.raltetro.quasar.session.implementation.SecurityController;
import com.raltetro.quasar.transaction.TransactionEventSource;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.validation.dialog.ValidationDialogManager;
import com.raltetro.quasar.validation.dialog.implementation.swing.SwingValidationDialogManager;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

import java.util.HashMap;
import java.util.Locale;

import javax.transaction.SystemException;
import javax.transaction.TransactionManager;

public class ModelViewConfiguration extends AbstractConfigurationModule {
	/**
	 * Caches for the lazily resolved services; each stays null until its getter first runs, after
	 * which the getter returns it without consulting the registry again.
	 */
	protected ContinuationManager mContinuationManager;
	protected CommunicationAdapter mCommunicationAdapter;
	protected ProxyAdapter mProxyAdapter;
	private ModelViewServerManager mModelViewServerManager;
	private SessionManager mSessionManager;
	private SecurityController mSecurityController;
	private AccessController mAccessController;
	private ProfileStore mProfileStore;
	private ModelViewManager mModelViewManager;
	private ValidationDialogManager mValidationDialogManager;

    public void registerNodes(XMLParser parser) {
    	// Element names are mapped to the marker node classes whose types pick the matching
    	// configure overload below.
    	parser.registerClass("modelview", ModelViewNode.class);
    	parser.registerClass("modelviewserver", ModelViewServerNode.class);
	}

    public void configure(ModelViewConfiguration.ModelViewServerNode node) throws Throwable {
        // Children are visited first so that singletons registered while they are configured are
        // found by the lazy getters, instead of defaults being built and registered.
        node.visitChildren(this);
        // getSessionManager may build and register the whole session stack here and can throw
        // SystemException, which propagates as the declared Throwable.
        mModelViewServerManager = new ModelViewServerManager(this.getTransactionManager(), this.getSessionManager(), getProxyAdapter());
        this.registerSingleton(ModelViewServerManager.class, mModelViewServerManager);
    }
    
    public void configure(ModelViewConfiguration.ModelViewNode node) throws Throwable {
        node.visitChildren(this);
        // The validation dialog manager is resolved through the view manager's user interface
        // type, so a ViewManager singleton is expected to be registered by now.
        mModelViewManager = new ModelViewManager(this.getValidationDialogManager());
        this.registerSingleton(ModelViewManager.class, mModelViewManager);
    }
    
    private ValidationDialogManager getValidationDialogManager() {
    	// The second check is needed because the registry lookup can also come back empty.
    	if(mValidationDialogManager == null) mValidationDialogManager = (ValidationDialogManager)this.getSingleton(ValidationDialogManager.class);
    	if(mValidationDialogManager == null) {
    		mValidationDialogManager = buildValidationDialogManager();
            this.registerSingleton(ValidationDialogManager.class, mValidationDialogManager);
    	}
    	return mValidationDialogManager;    
    }

    private ValidationDialogManager buildValidationDialogManager() {
    	// SWING and WINGS both get the Swing implementation; any other interface type yields null.
    	if(this.getViewManager().getUserInterfaceType().equals(UserInterfaceType.SWING)) {
    		return new SwingValidationDialogManager();
    	} else if(this.getViewManager().getUserInterfaceType().equals(UserInterfaceType.WINGS)) {
    		return new SwingValidationDialogManager();
        }
    	
    	return null;
    }

    private SessionManager getSessionManager() throws SystemException {
    	if(mSessionManager == null) mSessionManager = (SessionManager)this.getSingleton(SessionManager.class);
    	if(mSessionManager == null) {
    		mSessionManager = buildSessionManager();
            this.registerSingleton(SessionManager.class, mSessionManager);
    	}
    	return mSessionManager;
    }

    private SecurityController getSecurityController() {
    	if(mSecurityController == null) mSecurityController = (SecurityController)this.getSingleton(SecurityController.class);
    	if(mSecurityController == null) {
    		mSecurityController = buildSecurityController();
            this.registerSingleton(SecurityController.class, mSecurityController);
    	}
    	return mSecurityController;    
    }

    // Default controller performs no security checks.
    protected SecurityController buildSecurityController() {
    	// Every check method returns without throwing, so every open, access and resume request
    	// passes.
    	return new SecurityController() {

			public void checkOpen(AccessTicket anAccessTicket, SessionType aSessionType) throws SecurityException {
				
			}

			public void checkAccess(LocalSession aSession) throws SecurityException {
			}

			public void checkResume(LocalSession aSession) throws SecurityException {
			}

			public void checkAccess(Task aTask) throws SecurityException {
			}

			public void checkResume(Task aTask) throws SecurityException {
			}
    	};
    }

    private AccessController getAccessController() {
    	if(mAccessController == null) mAccessController = (AccessController)this.getSingleton(AccessController.class);
    	if(mAccessController == null) {
    		mAccessController = buildAccessController();
            this.registerSingleton(AccessController.class, mAccessController);
    	}
    	return mAccessController;    
    }
    
    // Default controller lets in the built-in account only: user "demo" without a password.
    protected AccessController buildAccessController() {
    	return new AccessController() {
			
			public AccessTicket authorize(String user, String password) throws SessionAccessDeniedException {
				// A null or empty password both count as absent; a null user fails the equals test
				// and is rejected with a null name in the exception.
				if(!"demo".equals(user) || (password != null && password.length() > 0)) {
					throw new SessionAccessDeniedException(user);
				}
				// The ticket captures the user argument and reports the JVM default locale as it
				// is at the time getLocale is called.
				return new AccessTicket() {

					public String getUser() {
						return user;
					}

					public Locale getLocale() {
						return Locale.getDefault();
					}
				};
			}
			
			public boolean isAccessRestricted(String anObjectType, Object anObjectIdentity, String anAccessMode, Object anInitiator) throws IllegalStateException, SystemException {
				// No object is ever restricted and every ticket is permitted, whatever the type,
				// identity, mode or initiator.
				return false;
			}
			
			public boolean isAccessPermitted(AccessTicket anAccessTicket, String anObjectType, Object anObjectIdentity, String anAccessMode, Object anInitiator) throws IllegalStateException, SystemException {
				return true;
			}
		};
    }

	protected SessionManager buildSessionManager() throws SystemException {
		// Argument order matters: each getter may build and register its own default before the
		// session manager is constructed.
		return new LocalSessionManager(getSecurityController(), getAccessController(),  this.getTransactionManager(), this.getTransactionEventSource(), getProfileStore());
	}

    public ProfileStore getProfileStore() {
    	if(mProfileStore == null) mProfileStore = (ProfileStore)this.getSingleton(ProfileStore.class);
    	if(mProfileStore == null) {
    		mProfileStore = buildProfileStore();
            this.registerSingleton(ProfileStore.class, mProfileStore);
    	}
    	return mProfileStore;    
    }

	protected ProfileStore buildProfileStore() {
		return new ProfileStore() {
			
			// One map is shared by every ticket, because the ticket argument is ignored on both
			// get and set.
			private HashMap profileValues = new HashMap();

			public Object getProfileValue(AccessTicket anAccessTicket, String aName, Object aDefaultValue) throws SystemException {
				// containsKey rather than a null check means a stored null is returned as null;
				// for example, after setProfileValue(t, "x", null), getProfileValue(t, "x", 5)
				// gives null, not 5.
				if(profileValues.containsKey(aName)) {
					return profileValues.get(aName);
				}
				return aDefaultValue;
			}

			public void setProfileValue(AccessTicket anAccessTicket, String aName, Object aValue) throws SystemException {
				profileValues.put(aName, aValue);
			}
		};
	}

	public TransactionEventSource getTransactionEventSource() {
        // Unlike the other getters this is neither cached nor registered, so the registry is
        // consulted on every call.
        TransactionEventSource transactionEventSource = (TransactionEventSource) getSingleton(TransactionEventSource.class);
        
        // Fall back to the transaction manager acting as event source.
        if(transactionEventSource == null) {
            // The cast throws ClassCastException if the registered transaction manager does not
            // implement TransactionEventSource.
            transactionEventSource = (TransactionEventSource) getTransactionManager();
        }

        return transactionEventSource;
    }


    /******
     * 
     * TRANSACTION MANAGEMENT
     * 
     */
    
    public TransactionManager getTransactionManager() {

        // The assertion rejects a missing transaction manager, so the transaction manager must be
        // registered before any session or server manager is built.
        TransactionManager transactionManager = (TransactionManager) this.getSingleton(TransactionManager.class);
        Assertion.checkNotNull(transactionManager, "transactionManager");
        return transactionManager;
    }
    
    
    
    
    
    
    /******
     * 
     * CONTINUATION MANAGEMENT
     * 
     */

    public ContinuationManager getContinuationManager() {
    	// Same lazy pattern as the other getters; the builder is private, so the default can only
    	// be replaced by registering a ContinuationManager singleton first.
    	if(mContinuationManager == null) mContinuationManager = (ContinuationManager)this.getSingleton(ContinuationManager.class);
    	if(mContinuationManager == null) {
    		mContinuationManager = buildContinuationManager();
            this.registerSingleton(ContinuationManager.class, mContinuationManager);
    	}
    	return mContinuationManager;    
    }

    private StandardContinuationManager buildContinuationManager() {
    	return new StandardContinuationManager();
    }
    
    
    
    
    
    
    
    
    /******
     * 
     * PROXY MANAGEMENT
     * 
     */
    
    

    public ProxyAdapter getProxyAdapter() {
    	// Subclasses can override the public buildProxyAdapter, or register a ProxyAdapter
    	// singleton beforehand, to replace the local default.
    	if(mProxyAdapter == null) mProxyAdapter = (ProxyAdapter)this.getSingleton(ProxyAdapter.class);
    	if(mProxyAdapter == null) {
    		mProxyAdapter = buildProxyAdapter();
            this.registerSingleton(ProxyAdapter.class, mProxyAdapter);
    	}
    	return mProxyAdapter;    
    }

	public ProxyAdapter buildProxyAdapter() {
		return new LocalProxyAdapter();
	}

	
	
	
	
	
	
	/******
	 * 
	 * VIEW MANAGEMENT
	 * 
	 */
	
	public ViewServerManager getViewServerManager() {
		// These two only look the registry up and never build a default, so they return whatever
		// was registered, possibly null.
		return (ViewServerManager)this.getSingleton(ViewServerManager.class);
	}
	public ViewManager getViewManager() {
		return (ViewManager)this.getSingleton(ViewManager.class);
	}

	
	
	
	/**
	 * The node classes carry no data of their own beyond SimpleNode; their type alone selects the
	 * configure overload.
	 */
	public static class ModelViewServerNode extends SimpleNode {
	}

	public static class ModelViewNode extends SimpleNode {
	}
	
	public static class DialogManagerNode extends SimpleNode {
	}
	
	public static class ViewNode extends SimpleNode {
		/**
		 * Public field holding a user interface type string for a view node.
		 */
		public String userinterfacetype;
	}

}
