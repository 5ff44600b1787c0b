/*
 * Reads a communicationmanager XML element, loads the protocol server classes it names, and builds
 * a StandardCommunicationManager with message and proxy handlers, a continuation manager and a
 * thread-per-task starter. The manager and two adapters are then registered as singletons in the
 * configuration. The adapters do not hold a message controller or proxy server. They ask getter
 * callbacks on every use, and each getter first tries a registered singleton and then the current
 * session's locals. The runtime proxy classes keep their data in channel proxy state, call
 * prepareGet before each access, and flag the state modified after each write.
 */
package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.communication.CommunicationManager;
import com.raltetro.quasar.communication.implementation.ServerRegistry;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;
import com.raltetro.quasar.communication.implementation.ThreadPoolAdapter;
import com.raltetro.quasar.communication.message.MessageController;
import com.raltetro.quasar.communication.message.MessageHandler;
import com.raltetro.quasar.communication.message.MessageServiceRegistry;
import com.raltetro.quasar.communication.message.implementation.StandardMessageHandler;
import com.raltetro.quasar.communication.message.implementation.AbstractContinuationMessageService;
import com.raltetro.quasar.communication.proxy.ProxyServer;
import com.raltetro.quasar.communication.proxy.implementation.AbstractChannelProxy;
import com.raltetro.quasar.communication.proxy.implementation.AbstractProxyState;
import com.raltetro.quasar.communication.proxy.implementation.ChannelArrayState;
import com.raltetro.quasar.communication.proxy.implementation.ChannelListState;
import com.raltetro.quasar.communication.proxy.implementation.ProxyHandler;
import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.modelview.proxy.ListProxy;
import com.raltetro.quasar.modelview.proxy.ObjectProxy;
import com.raltetro.quasar.modelview.proxy.Proxy;
import com.raltetro.quasar.modelview.proxy.ProxyAdapter;
import com.raltetro.quasar.session.Session;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.transaction.SystemException;

public class CommunicationConfiguration extends AbstractConfigurationModule {

    /**
     * Stays null until configure runs, and is then the same object that is registered under
     * CommunicationManager.class.
     */
    private StandardCommunicationManager communicationManager = null;

    /**
     * The three symbols are keys for locals stored on the communication manager's channel or on
     * the current session.
     */
    private static final Symbol channelController =
	Symbol.forName("com.raltetro.quasar.runtime.server.ChannelController");

    static final Symbol channelSession =
	Symbol.forName("com.raltetro.quasar.runtime.server.ChannelSession");

    private static final Symbol channelProxyServer =
	Symbol.forName("com.raltetro.quasar.runtime.server.ProxyServer");


    @Override
    public void registerNodes(XMLParser parser) {

	// Maps the element name to its node class, and each registerField call binds an attribute to
	// the public String field of the same name on that node.
	parser.registerClass("communicationmanager", 
	    CommunicationManagerNode.class);

	parser.registerField(
	    CommunicationManagerNode.class, "protocols", "protocols", null, 
	    null, true);
	    
	parser.registerField(
	    CommunicationManagerNode.class, "defaultprotocol", "defaultprotocol",
	    null, null, true);

	parser.registerField(
	    CommunicationManagerNode.class, "arguments", "arguments", null, 
	    null, true);
	
    }
    
    
    public void configure(CommunicationManagerNode communicationManagerNode)
		   throws Throwable {

	String protocols = communicationManagerNode.protocols;
	String defaultprotocol = communicationManagerNode.defaultprotocol;
	String arguments = communicationManagerNode.arguments;

	// Splits the protocols attribute on semicolons, so "a.B;c.D" gives two class names; a missing
	// attribute leaves the field null, and the StringTokenizer constructor then throws
	// NullPointerException.
	StringTokenizer st = new StringTokenizer(protocols, ";");
	int protocolCount = st.countTokens();
	Class[] communicationServers = new Class[protocolCount];
	// Counts only the classes that loaded and is the next free slot, so the array is filled from
	// index 0 with no gaps.
	int loaded = 0;
	    
	for (int i = 0; i < protocolCount; i++) {
	    try {
		// An unknown class name is only printed and left out of the array passed to the manager.
		communicationServers[loaded] = Class.forName(st.nextToken());
		loaded++;
	    } catch (ClassNotFoundException e) {
		e.printStackTrace();
	    }
	}

	
        // Receives the defaultprotocol and arguments strings exactly as read from the node;
        // neither string is checked here.
        final ServerRegistry serverRegistry = 
	    new ServerRegistry(defaultprotocol, arguments);
	
        // The message handler class is later looked up via getServiceHandler, so it must stay in
        // this list.
        communicationManager = 
	    new StandardCommunicationManager(
		serverRegistry,
		java.util.Arrays.copyOf(communicationServers, loaded),
		new Class[] {
		    StandardMessageHandler.class,
		    ProxyHandler.class
		},
		getContinuationManager(),
		new ThreadPoolAdapter() {
		    // Starts a new thread for every runnable, with no pooling; any exception from starting
		    // it is rethrown unchecked, with the cause's text in the message.
		    public void start(Runnable runnable) {
			try {
			    new Thread(runnable).start();
			} catch (Exception ex) {
			    throw new RuntimeException(
				"Cannot start new thread due to "+ex);
			}
	    }});
		
	
	// Registered before the adapters are built; registerCallHandler's services look this singleton
	// up again through the static configuration.
	registerSingleton(CommunicationManager.class, communicationManager);
	// A process that opened a channel to its server calls it through that channel's controller.
	if (communicationManager.getChannel() != null) {
	    registerSingleton(MessageController.class,
		communicationManager.getChannel().getLocal(channelController));
	}
	
	// Looks the controller up on each call rather than once, so a controller registered later, or
	// a different current session, is seen by later calls.
	RuntimeCommunicationAdapter.MessageControllerGetter messageControllerGetter =
			new RuntimeCommunicationAdapter.MessageControllerGetter() {
	    public MessageController getMessageController() {
		try {
		    Object messageController = getSingleton(MessageController.class);
		    if (messageController != null) {
			return (MessageController)getSingleton(MessageController.class);
		    } else {
			return getSessionManager() == null ? null : (MessageController)getSessionManager()
				    .getSession().getLocal(channelController, null);
		    }
		} catch (SystemException e) {
		    // Without a session manager, or on a session lookup failure, this yields null, so
		    // callers of getMessageController must expect null.
		    return null;
		}
	    }
	};
	// Looked up by the MessageHandler interface, so it resolves through StandardMessageHandler in
	// the handler list above; the returned registry collects the services added by
	// registerCallHandler.
	final MessageServiceRegistry messageServiceRegistry =
        ((MessageHandler)communicationManager.getServiceHandler(MessageHandler.class)).getMessageServiceRegistry();
	registerSingleton(CommunicationAdapter.class,
	    new RuntimeCommunicationAdapter(getContinuationManager(),
					    messageControllerGetter,
					    messageServiceRegistry));
	
	
	// Uses the same lookup order as the message controller getter: a ProxyServer singleton first,
	// then the current session's local under channelProxyServer, and null when there is no session
	// manager or the lookup throws SystemException.
	RuntimeProxyAdapter.ProxyServerGetter proxyServerGetter =
			new RuntimeProxyAdapter.ProxyServerGetter() {
	    public final ProxyServer getProxyServer() {
		try {
		    Object proxyServer = getSingleton(ProxyServer.class);
		if (proxyServer != null) {
		    return (ProxyServer)getSingleton(ProxyServer.class);
		} else {
		    return getSessionManager() == null ? null : (ProxyServer)getSessionManager()
					.getSession()
					.getLocal(channelProxyServer, null);
		}
		} catch (SystemException e) {
		    return null;
		}
	    }
	};
	

	registerSingleton(ProxyAdapter.class,
	       new RuntimeProxyAdapter(proxyServerGetter));
    }

    /**
     * The getters treat a null result here as "no session manager" and return null themselves.
     */
    private SessionManager getSessionManager() {
	return (SessionManager)getSingleton(SessionManager.class);
    }

    /**
     * The newly constructed manager is not kept; the static getter is called again, and its result
     * is what gets returned.
     */
    public ContinuationManager getContinuationManager() {
        if (StandardContinuationManager.getContinuationManager() == null) {
            new StandardContinuationManager();
        }
        return StandardContinuationManager.getContinuationManager();
    }    

    /**
     * Its fields are filled in by the parser from the attributes registered in registerNodes.
     */
    public static class CommunicationManagerNode extends SimpleNode {
	public String protocols;
	public String defaultprotocol;
	public String arguments;
    }

    public static class RuntimeCommunicationAdapter implements CommunicationAdapter  {

	private MessageControllerGetter messageControllerGetter;
	private MessageServiceRegistry serviceRegistry;
	private ContinuationManager continuationManager;
	/**
	 * Each adapter owns one channel. Its call method forwards to whatever controller the getter
	 * returns at that moment and passes null as the third argument.
	 */
	private RuntimeChannel channel = new RuntimeChannel();

	public interface MessageControllerGetter {
	    MessageController getMessageController();
	}

	public RuntimeCommunicationAdapter(ContinuationManager cm, 
	    MessageControllerGetter mg, MessageServiceRegistry registry) {
	    continuationManager = cm;
	    messageControllerGetter = mg;
	    serviceRegistry = registry;
	}

	public final Channel getChannel() {
	    return channel;
	}

	public class RuntimeChannel implements Channel {
	    public void call(Symbol symbol, Object[] arguments) {
		try {
		    // Any exception, including a NullPointerException when the getter returns null, is
		    // passed to the continuation manager instead of reaching the caller.
		    getMessageController().call(symbol, arguments, null);
		} catch (Exception ex) {
		    continuationManager.continueWithException(ex);
		}
	    }
	}

	public final MessageController getMessageController() {
	    return messageControllerGetter.getMessageController();
	}
	
	public final MessageServiceRegistry getMessageServiceRegistry() {
	    return serviceRegistry;
	}

	public final ContinuationManager getContinuationManager() {
	    return continuationManager;
	}
	
	/**
	 * The added service runs the handler on each perform call. When a SessionManager singleton
	 * exists, it first suspends the current session and resumes the session stored under
	 * channelSession on the communication manager's channel. A failure there is only printed, and
	 * the handler still runs.
	 */
	public void registerCallHandler(Symbol symbol, final CallHandler handler) {
	    serviceRegistry.addMessageService(new AbstractContinuationMessageService(symbol) {
		public void perform(Object[] arguments) {

		    // Reads through the static Configuration.getConfiguration(), not through the module's
		    // mConfiguration field.
		    final SessionManager sessionManager = (SessionManager)Configuration.getConfiguration()
			.getSingleton(SessionManager.class);
		    if (sessionManager != null) {
			final Session session = (Session)((CommunicationManager)Configuration.getConfiguration()
			    .getSingleton(CommunicationManager.class)).getChannel()
			    .getLocal(channelSession);
			try {
			    sessionManager.suspend();
			    sessionManager.resume(session);
			} catch(Exception e) {
			    e.printStackTrace();
			}
		    }
		    handler.handleCall(arguments);
		}
	    });
	}
    }

    public static class RuntimeProxyAdapter implements ProxyAdapter {
        
	private ProxyServerGetter proxyServerGetter;

	public interface ProxyServerGetter {
	    ProxyServer getProxyServer();
	}
	
        public RuntimeProxyAdapter(ProxyServerGetter psg) {
            proxyServerGetter = psg;
	}
        
	/**
	 * The proxy is bound to the proxy server the getter returns at creation time, and its modified
	 * flag is cleared so a new proxy starts out unmodified.
	 */
	public ListProxy makeListProxy() {
	    ListProxy newProxy = new RuntimeListProxy(proxyServerGetter.getProxyServer());
	    ((Proxy)newProxy).setModified(false);
	    return newProxy;
	}
        /**
         * The size fixes the attribute array length; for example, size 3 gives three null slots,
         * and getPropertyValue then accepts indices 0 to 2.
         */
        public ObjectProxy makeObjectProxy(int size) {
	    ObjectProxy newProxy = new RuntimeObjectProxy(proxyServerGetter.getProxyServer());
	    ((ChannelArrayState)((AbstractChannelProxy)newProxy).getProxyState()).setAttributes(new Object[size]);
	    ((Proxy)newProxy).setModified(false);
	    return newProxy;
	}
    }

    public static abstract class AbstractRuntimeProxy extends AbstractChannelProxy implements Proxy {
	
	public AbstractRuntimeProxy() {
	}

	public AbstractRuntimeProxy(ProxyServer s) {
	    super(s);
	}

	public final boolean isLoaded() {
	    prepareProxyAccess();
	    return getProxyState().isLoaded();
	}

        /**
         * The proxy is flagged modified only on a real change: setting true when already loaded
         * leaves the flag alone. markForSynchronize runs in both cases.
         */
        public final void setLoaded(boolean newLoaded) {
            if (getProxyState().isLoaded() != newLoaded) {
                setModified(true);
            }
            getProxyState().setLoaded(newLoaded);
	    markForSynchronize();
        }

	/**
	 * Reads and clears the state's flag, so a second call returns false until another write sets
	 * it again.
	 */
	public final boolean modified() {
	    boolean modified = getProxyState().isModified();
	    getProxyState().setModified(false);
	    return modified;		
	}
        /**
         * Passing true adds a children keyword set to TRUE; updateThis does the same and then
         * blocks in waitForSynchronize.
         */
        public final void updateThat(boolean includeChildren) throws Exception {
	    if (includeChildren) {
		synchronizePeer(new Keywords("children", Boolean.TRUE));
	    } else {
		synchronizePeer();
	    }
	}
	
        public final void updateThis(boolean includeChildren) throws Exception {
	    if (includeChildren) {
		synchronizeThis(new Keywords("children", Boolean.TRUE));
	    } else {
		synchronizeThis();
	    }
	    waitForSynchronize();
	}

        /**
         * Any exception from prepareGet becomes an IllegalStateException with a fixed message, and
         * the original cause is not attached.
         */
        protected final void prepareProxyAccess() {
            try {
                prepareGet();
            }
            catch (Exception e) {
                throw new IllegalStateException("Proxy not loaded");
            }
	}
    }

    public static class RuntimeObjectProxy extends AbstractRuntimeProxy implements ObjectProxy {
	
        public RuntimeObjectProxy() {}

        public RuntimeObjectProxy(ProxyServer s) {
	    super(s);
	}

	/**
	 * An index outside the array built by makeObjectProxy throws ArrayIndexOutOfBoundsException.
	 */
	public final Object getPropertyValue(int propertyIndex) {
	    prepareProxyAccess();
	    return ((ChannelArrayState)getProxyState()).getAttributes()[propertyIndex];
	}

        public final void setPropertyValue(int propertyIndex, Object newValue) {
	    prepareProxyAccess();
	    ((ChannelArrayState)getProxyState()).getAttributes()[propertyIndex] = newValue;
	    getProxyState().setModified(true);
	}

        /**
         * Supplies the ChannelArrayState that every cast in this class and in makeObjectProxy
         * depends on.
         */
        public final AbstractProxyState makeProxyState() {
	    return new ChannelArrayState(this);
	}
    }

    public static class RuntimeListProxy extends AbstractRuntimeProxy implements ListProxy {

	public RuntimeListProxy() {
	}

	public RuntimeListProxy(ProxyServer s) {
	    super(s);
	}

	/**
	 * Reads go straight to the state's list, while every mutator below changes the list through
	 * the state and then flags it modified.
	 */
	public final int size() {
	    prepareProxyAccess();
	    return ((ChannelListState)getProxyState()).getList().size();
	}
	
        public final int indexOf(Object o) {
	    prepareProxyAccess();
	    return ((ChannelListState)getProxyState()).getList().indexOf(o);
	}
	
        /**
         * Inserts at index 0, so the existing elements shift up by one.
         */
        public final void addFirst(Object o) {
	    prepareProxyAccess();
	    ((ChannelListState)getProxyState()).add(0, o);
	    getProxyState().setModified(true);
	}

        public final void addLast(Object o) {
	    prepareProxyAccess();
	    ((ChannelListState)getProxyState()).add(o);
	    getProxyState().setModified(true);
	}

        public final void remove(int index) {
	    prepareProxyAccess();
	    ((ChannelListState)getProxyState()).remove(index);
	    getProxyState().setModified(true);
	}

        public final void clear() {
	    prepareProxyAccess();
	    ((ChannelListState)getProxyState()).clear();
	    getProxyState().setModified(true);
	}
	
        public final Object get(int index) {
	    prepareProxyAccess();
	    return ((ChannelListState)getProxyState()).getList().get(index);
	}

        public final void set(int index, Object o) {
	    prepareProxyAccess();
	    ((ChannelListState)getProxyState()).set(index, o);
	    getProxyState().setModified(true);
	}

        public final Iterator iterator() {
	    prepareProxyAccess();
	    return ((ChannelListState)getProxyState()).getList().iterator();
	}

	/**
	 * Supplies the ChannelListState that every cast in this class depends on.
	 */
	public final AbstractProxyState makeProxyState() {
	    return new ChannelListState(this);
	}
	
    }

}
