package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.component.CommandPerformer;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.StandardCommandControllerManager;
import com.raltetro.quasar.component.communication.CommunicationAdapter;
import com.raltetro.quasar.component.communication.LocalCommunicationAdapter;
import com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager;
import com.raltetro.quasar.component.continuation.ContinuationCommandPerformer;
import com.raltetro.quasar.component.continuation.StandardContinuationCommandControllerManager;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.continuation.StandardContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.modelview.server.ObjectViewServer;
import com.raltetro.quasar.modelview.server.ObjectViewServerCommandPerformer;
import com.raltetro.quasar.view.AbstractView;
import com.raltetro.quasar.view.DialogManager;
import com.raltetro.quasar.view.SimpleViewOpener;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewCommandPerformer;
import com.raltetro.quasar.view.ViewContainer;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.ViewOpener;
import com.raltetro.quasar.view.ViewServerStarter;
import com.raltetro.quasar.view.continuation.ContinuationViewCommandPerformer;
import com.raltetro.quasar.view.implementation.swing.SwingDialogManager;
import com.raltetro.quasar.view.implementation.swing.WindowContainer;
import com.raltetro.quasar.view.implementation.wings.WingsApplication;
import com.raltetro.quasar.view.implementation.wings.WingsDialogManager;
import com.raltetro.quasar.view.server.AbstractViewServer;
import com.raltetro.quasar.view.server.ServerViewOpener;
import com.raltetro.quasar.view.server.ViewGetter;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.view.server.continuation.ContinuationViewServerCommandPerformer;
import com.raltetro.quasar.view.serveradapter.LocalServerViewOpener;
import com.raltetro.quasar.view.serveradapter.LocalViewGetter;
import com.raltetro.quasar.view.serveradapter.LocalViewServerStarter;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationServerViewOpener;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationViewGetter;
import com.raltetro.quasar.view.serveradapter.communication.CommunicationViewServerStarter;
import com.raltetro.quasar.view.serveradapter.communication.OpenDialogCallHandler;
import com.raltetro.quasar.view.serveradapter.communication.OpenViewCallHandler;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

/**
 * AbstractConfigurationModule for the view and view server.
 * <p>
 * Parses custom nodes.
 * <p>
 * Configures the framework. Configures with the nodes.
 */
public class ViewConfiguration
	extends AbstractConfigurationModule
{
	/**
	 * Node class for tag <code>viewserver</code>
	 * @see	#configure(ViewServerNode)
	 */
	public static class ViewServerNode
		extends CommandControllerNode
	{
		/**
		 * Object to get views.
		 */
		public ViewGetter viewGetter;

		/**
		 * Object to handle open view request.
		 */
		public ServerViewOpener viewOpener;
	}

	/**
	 * Node class for tag <code>standarddelegate</code>
	 * @see	#configure(StandardDelegateNode)
	 */
	public static class StandardDelegateNode
		extends SimpleNode
	{
	}

	/**
	 * Node class for tag <code>continuationdelegate</code>
	 * @see	#configure(ContinuationDelegateNode)
	 */
	public static class ContinuationDelegateNode
		extends SimpleNode
	{
	}
	
	/**
	 * Node class for tag <code>communicationdelegate</code>
	 * @see	#configure(CommunicationDelegateNode)
	 */
	public static class CommunicationDelegateNode
		extends SimpleNode
	{
	}
	
	/**
	 * Node class for tag <code>communicationserverdelegate</code>
	 * @see	#configure(CommunicationServerDelegateNode)
	 */
	public static class CommunicationServerDelegateNode
		extends SimpleNode
	{
	}

	/**
	 * Node class for tag <code>dialogmanager</code>
	 * @see	#configure(DialogManagerNode)
	 */
	public static class DialogManagerNode
		extends SimpleNode
	{
	}

	/**
	 * Node class for tag <code>view</code>
	 * @see	#configure(ViewNode)
	 */
	public static class ViewNode
		extends CommandControllerNode
	{
		/**
		 * User interface to use with the view manager.
		 */
		public String userinterfacetype;

		/**
		 * View opener to use for the view manager.
		 */
		public ViewOpener viewOpener;

		/**
		 * View server starter to use for the view manager.
		 */
		public ViewServerStarter viewServerStarter;
	}

	/**
	 * The command controller manager node class.
	 */
	public static class CommandControllerNode
		extends SimpleNode
	{
		/**
		 * The command controller manager to use. 
		 */
		public CommandControllerManager delegate;
	}

	/**
	 * Symbol name for the perform command handler for delegated commands.
	 */
	private final static Symbol VIEW_SERVER_PERFORM_HANDLER
		= Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.performCommand");

	/**
	 * Symbol name for the start view server handler for delegated commands.
	 */
	private final static Symbol VIEW_SERVER_START_HANDLER
		= Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.startServer");

	/**
	 * Symbol name for the stop view server handler for delegated commands.
	 */
	private final static Symbol VIEW_SERVER_STOP_HANDLER
		= Symbol.forName("com.raltetro.quasar.view.server.ViewServerManager.stopServer");

	/**
	 * Symbol name for the perform command handler for delegated commands.
	 */
	private final static Symbol VIEW_PERFORM_HANDLER
		= Symbol.forName("com.raltetro.quasar.view.ViewManager.performCommand");

	/**
	 * Symbol name for the open view handler for server view opener calls.
	 */
	private final static Symbol OPEN_VIEW_HANDLER
		= Symbol.forName("com.raltetro.quasar.view.ViewManager.openView");

	/**
	 * Symbol name for the open dialog handler for server view opener calls.
	 */
	private final static Symbol OPEN_DIALOG_HANDLER
		= Symbol.forName("com.raltetro.quasar.view.ViewManager.openDialog");

	/**
	 * The continuation manager.
	 */
	protected ContinuationManager mContinuationManager;

	/**
	 * The communication adapter.
	 */
	protected CommunicationAdapter mCommunicationAdapter;

	/**
	 * The dialog manager.
	 */
	protected DialogManager mDialogManager;

	/**
	 * The view manager.
	 */
	protected ViewManager mViewManager;

	/**
	 * The view server manager.
	 */
	protected ViewServerManager mViewServerManager;

	/**
	 * The server starter.
	 */
	protected ViewServerStarter mViewServerStarter;

	/**
	 * Constructor.
	 */
	public ViewConfiguration()
	{
		super();
	}

	/** *
	 * Registers all the module nodes.
	 * @param	parser			the XML parser with which to register those nodes.
	 */
	public void registerNodes(final XMLParser parser)
	{
		parser.registerClass("dialogmanager", DialogManagerNode.class);
		parser.registerClass("viewserver", ViewServerNode.class);
		parser.registerClass("continuationdelegate", ContinuationDelegateNode.class);
		parser.registerClass("standarddelegate", StandardDelegateNode.class);
		parser.registerClass("communicationdelegate", CommunicationDelegateNode.class);
		parser.registerClass("communicationserverdelegate", CommunicationServerDelegateNode.class);
		parser.registerClass("view", ViewNode.class);
		// Maps the userinterfacetype attribute of a view node onto the field of the same name; the
		// final flag is passed as true.
		parser.registerField(ViewNode.class,
			"userinterfacetype", "userinterfacetype", null, null, true);
	}

	/**
	 * Configures the display delegate.
	 * @param	node			the delegate node.
	 */
	public void configure(final CommunicationDelegateNode node)
	{
		// Client side of a communication link: it has no local start or stop handlers, performs
		// view commands locally and sends start, stop and perform calls to the view server
		// handlers on the far side. The server delegate uses the same handler names mirrored.
		CommandControllerManager delegate
			= new StandardCommunicationCommandControllerManager(new Keywords(new Object[]{
					"continuationManager", getContinuationManager(),
					"communicationAdapter", getCommunicationAdapter(),
					"startHandlerName", null,
					"stopHandlerName", null,
					"performCommandHandlerName", VIEW_PERFORM_HANDLER,
					"remoteStartHandlerName", VIEW_SERVER_START_HANDLER,
					"remoteStopHandlerName", VIEW_SERVER_STOP_HANDLER,
					"remotePerformCommandHandlerName", VIEW_SERVER_PERFORM_HANDLER}));
		((CommandControllerNode)(node.getParent())).delegate = delegate;
		// The parent is cast both to CommandControllerNode and to ViewNode, so this tag is only
		// valid inside a view element; any other parent throws ClassCastException.
		mViewServerStarter = new CommunicationViewServerStarter();
		((ViewNode)(node.getParent())).viewOpener = new SimpleViewOpener();
	}

	/**
	 * Configures the server delegate.
	 * @param	node			the server delegate node.
	 */
	public void configure(final CommunicationServerDelegateNode node)
	{
		// Server side of the link: it owns the start, stop and perform handlers of the view server
		// and forwards perform calls to the view handler; the parent must be a viewserver node.
		CommandControllerManager delegate
			= new StandardCommunicationCommandControllerManager(new Keywords(new Object[]{
					"continuationManager", getContinuationManager(),
					"communicationAdapter", getCommunicationAdapter(),
					"startHandlerName", VIEW_SERVER_START_HANDLER,
					"stopHandlerName", VIEW_SERVER_STOP_HANDLER,
					"performCommandHandlerName", VIEW_SERVER_PERFORM_HANDLER,
					"remoteStartHandlerName", null,
					"remoteStopHandlerName", null,
					"remotePerformCommandHandlerName", VIEW_PERFORM_HANDLER}));
		((CommandControllerNode)(node.getParent())).delegate = delegate;
		// Opening views on the server goes through the adapter to the OPEN_VIEW_HANDLER and
		// OPEN_DIALOG_HANDLER calls, which configure(ViewNode) registers on the client.
		mViewServerStarter = new CommunicationViewServerStarter();
		((ViewServerNode)(node.getParent())).viewOpener = new CommunicationServerViewOpener(
			getContinuationManager(), getCommunicationAdapter(), OPEN_VIEW_HANDLER, OPEN_DIALOG_HANDLER);
		((ViewServerNode)(node.getParent())).viewGetter = new CommunicationViewGetter();
	}

	/**
	 * Configures the continuation delegate.
	 * @param	node			the delegate node.
	 */
	public void configure(final ContinuationDelegateNode node)
	{
		((CommandControllerNode)(node.getParent())).delegate
			= new StandardContinuationCommandControllerManager(getContinuationManager());
	}

	/**
	 * Configures the standard delegate.
	 * @param	node			the delegate node.
	 */
	public void configure(final StandardDelegateNode node)
	{
		((CommandControllerNode)(node.getParent())).delegate = new StandardCommandControllerManager();
	}

	/**
	 * Configures the view server.
	 * @param	node			the server node.
	 * @throws	Throwable		if configuration cannot be done properly
	 */
	public void configure(final ViewServerNode node)
		throws Throwable
	{
		// Children are visited first so delegate nodes can set node.delegate, node.viewOpener and
		// node.viewGetter before the view server manager reads them.
		node.visitChildren(this);

		ContinuationManager continuationManager = getContinuationManager();
		LocalViewGetter viewGetter = new LocalViewGetter();
		// A null viewOpener falls back to a local opener over the current view manager, which is
		// null unless the view node was configured before this one. The performer array pairs a
		// class with its performer; null is the entry for all other commands.
		mViewServerManager = new ViewServerManager(new Keywords(
			"delegate", node.delegate,
			"commandPerformer", new Object[]{
					null, new ContinuationCommandPerformer(continuationManager),
					AbstractViewServer.class,
						new ContinuationViewServerCommandPerformer(continuationManager),
					ObjectViewServer.class,
						new ObjectViewServerCommandPerformer(continuationManager)},
			"viewOpener", node.viewOpener == null ? new LocalServerViewOpener(getViewManager()) : node.viewOpener,
			"viewGetter", node.viewGetter == null ? viewGetter : node.viewGetter
			));
		// Only the local starter needs a direct reference to the server manager; a communication
		// starter reaches the server through the adapter instead.
		if(getViewServerStarter() instanceof LocalViewServerStarter)
		{
			((LocalViewServerStarter)getViewServerStarter()).setViewServerManager(mViewServerManager);
		}
		// The local getter is wired after construction and even when node.viewGetter replaced it;
		// at this point getViewManager() may still be null.
		viewGetter.setViewManager(getViewManager());
		registerSingleton(ViewServerManager.class, mViewServerManager);
	}

	/**
	 * Configures the dialog manager.
	 * @param	node			the dialog manager node.
	 * @throws	Throwable		if the dialog manager cannot be created.
	 */
	public void configure(final DialogManagerNode node)
		throws Throwable
	{
		// The node text must name a DialogManager implementation with a public no-argument
		// constructor; a missing class, a failing constructor or a class of another type
		// propagates as a Throwable.
		mDialogManager = (DialogManager)Class.forName(node.getNodeValue()).newInstance();
	}

	/**
	 * Configures the view.
	 * @param	node			the view node.
	 * @throws	Throwable		if the view cannot be configured.
	 */
	public void configure(final ViewNode node)
		throws Throwable
	{
		// Children are visited first so that delegate, dialog manager and view server starter
		// nodes have filled in their fields before the view manager is built from them.
		node.visitChildren(this);

		// A dialog manager set earlier by a dialogmanager node wins; otherwise the user interface
		// type picks one, and an unknown or absent type leaves it null here.
		if(mDialogManager == null)
		{
			if("swing".equals(node.userinterfacetype))
			{
				mDialogManager = new SwingDialogManager();
			}
			if("wings".equals(node.userinterfacetype))
			{
				mDialogManager = new WingsDialogManager();
			}
		}
		ContinuationManager continuationManager = getContinuationManager();
		ContinuationViewCommandPerformer continuationViewCommandPerformer = new ContinuationViewCommandPerformer(continuationManager);
		ContinuationCommandPerformer continuationCommandPerformer = new ContinuationCommandPerformer(continuationManager);
		// With no dialog manager chosen, a SwingDialogManager is used, while any user interface
		// type other than "swing", including null, becomes UserInterfaceType.WINGS. Both the
		// default and the AbstractView performer apply together: null maps the generic
		// continuation performer, AbstractView subclasses get the view-specific one.
		mViewManager = new ViewManager(new Keywords(new Object[]{
			"dialogManager", mDialogManager != null ? mDialogManager : new SwingDialogManager(),
			"delegate", node.delegate,
			"commandPerformer", new Object[]{
					null, continuationCommandPerformer,
					AbstractView.class,
						continuationViewCommandPerformer},
					"viewOpener", new SimpleViewOpener(),
			"userInterfaceType", "swing".equals(node.userinterfacetype) ? UserInterfaceType.SWING : UserInterfaceType.WINGS,
			"viewServerStarter", getViewServerStarter()
			}));
		if("swing".equals(node.userinterfacetype))
		{
			// Installed as the default container generator with no container name and
			// Keywords.NONE, so views opened without an explicit container get a new Swing
			// WindowContainer with view menus, view tools and activators enabled.
			mViewManager.setDefaultContainer(null, Keywords.NONE, new ViewManager.ContainerGenerator()
			{
				public ViewContainer makeContainer(final Keywords arguments)
					throws ComponentException
				{
					// Every call makes a fresh container through the view manager.
					return mViewManager.makeViewContainer(WindowContainer.class, new Keywords(new Object[]{
							"viewMenus", Boolean.TRUE,
							"viewTools", Boolean.TRUE,
							"activators", Boolean.TRUE}));
				}
			});
		}
		if("wings".equals(node.userinterfacetype))
		{
			ViewManager.ContainerGenerator containerGenerator = new ViewManager.ContainerGenerator()
			{
				public ViewContainer makeContainer(Keywords arguments)
					throws ComponentException
				{
					// Every default container request returns the single container owned by the
					// current WingsApplication, so all views without an explicit container share
					// it.
					return WingsApplication.getApplication().getDefaultContainer();
				}
			};
				mViewManager.setDefaultContainer(null, new Keywords(), containerGenerator);
		}
		// The field is read directly rather than through the getter, so the open handlers are
		// registered only if an adapter already exists, typically one created by a communication
		// delegate; no adapter is created just for this.
		if(mCommunicationAdapter != null)
		{
			getCommunicationAdapter().registerCallHandler(
				OPEN_VIEW_HANDLER,
				new OpenViewCallHandler(getViewManager(), continuationManager, getCommunicationAdapter()));
			getCommunicationAdapter().registerCallHandler(
				OPEN_DIALOG_HANDLER,
				new OpenDialogCallHandler(getViewManager(), continuationManager, getCommunicationAdapter()));
		}
		// These singletons expose the performers that were passed into the view manager, so the
		// same instances are reachable by type.
		registerSingleton(
			CommandPerformer.class,
				continuationCommandPerformer);
		registerSingleton(
			ViewCommandPerformer.class,
				continuationViewCommandPerformer);
		registerSingleton(
			ViewManager.class,
				mViewManager);
	}

	/**
	 * Retrieves the continuation manager.
	 * @return					the continuation manager for the applications.
	 */
	public ContinuationManager getContinuationManager()
	{
		// An existing registered singleton is preferred; only when none exists is a manager built
		// and registered, so every module shares one instance.
		if(mContinuationManager == null)
		{
			mContinuationManager =
				(ContinuationManager)getSingleton(ContinuationManager.class);
		}
		if(mContinuationManager == null)
		{
			mContinuationManager = buildContinuationManager();
			registerSingleton(ContinuationManager.class, mContinuationManager);
		}
		return mContinuationManager;
	}

	/**
	 * Builds the continuation manager for the application.
	 * This method has the side effect of making the standard continuation manager
	 * the continuation manager for the VM.
	 * @return					the continuation manager for the application.
	 */
	private StandardContinuationManager buildContinuationManager()
	{
		// StandardContinuationManager keeps a VM-wide instance, and its constructor is relied on
		// to install itself there; the result is read back afterwards, so an instance installed
		// elsewhere is reused.
		if(StandardContinuationManager.getContinuationManager() == null)
		{
			new StandardContinuationManager();
		}
		return StandardContinuationManager.getContinuationManager();
	}

	/**
	 * Retrieves the communication adapter for the application. If none exists,
	 * one is created.
	 * @return					the communication adapter.
	 */
	public CommunicationAdapter getCommunicationAdapter()
	{
		// Same lookup order as the continuation manager: a registered singleton first, then a
		// locally built adapter that is registered for others.
		if(mCommunicationAdapter == null)
		{
			mCommunicationAdapter =
				(CommunicationAdapter)getSingleton(CommunicationAdapter.class);
		}
		if(mCommunicationAdapter == null)
		{
			mCommunicationAdapter = buildCommunicationAdapter();
			registerSingleton(CommunicationAdapter.class, mCommunicationAdapter);
		}
		return mCommunicationAdapter;
	}

	/**
	 * Builds a local communication adapter for the application.
	 * @return					the communication adapter for the application.
	 */
	public CommunicationAdapter buildCommunicationAdapter()
	{
		// Calling this also ensures the continuation manager exists, creating and registering it
		// if needed.
		return new LocalCommunicationAdapter(getContinuationManager());
	}

	/**
	 * Retrieves the view server manager.
	 * @return					the view server manager for the application.
	 */
	public ViewServerManager getViewServerManager()
	{
		return mViewServerManager;
	}

	/**
	 * Retrieves the view manager.
	 * @return					the view manager for the application.
	 */
	public ViewManager getViewManager()
	{
		return mViewManager;
	}

	/**
	 * Retrieves the view server starter for the application.
	 * @return					the view server starter for the application.
	 */
	public ViewServerStarter getViewServerStarter()
	{
		// Defaults lazily to a local starter; a communication delegate node replaces it when it is
		// configured first, so the order of configuration decides which starter the managers get.
		if(mViewServerStarter == null)
		{
			mViewServerStarter = new LocalViewServerStarter();
		}
		return mViewServerStarter;
	}
}
