/*
 * Stand-in for the framework's
 * com.raltetro.quasar.component.communication.StandardCommunicationCommandControllerManager (not
 * served by any registry), written from its callers: dispatches the start, stop and perform commands
 * of views and view servers over a communication adapter. Made with the keywords
 * continuationManager, communicationAdapter, the local handler names (startHandlerName,
 * stopHandlerName, performCommandHandlerName) and the remote ones. start, perform and stop call the
 * remote handlers for a component of this side, known to both sides by an id. A local handler
 * (registered for each name given) has its controller, the view or view server manager of this side,
 * run its method of that name: startServer(String class, Keywords) giving the component of the id,
 * performCommand(Object component, String command, Keywords) and stopServer(Object component).
 * Failures go to the continuation manager.
 */
package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.component.CommandControllerManager;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.lang.Symbol;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.UUID;

public class StandardCommunicationCommandControllerManager implements CommandControllerManager {
	private final ContinuationManager mContinuationManager;
	private final CommunicationAdapter mCommunicationAdapter;
	private final Symbol mRemoteStart;
	private final Symbol mRemoteStop;
	private final Symbol mRemotePerform;
	private final HashMap mComponents = new HashMap();
	private final IdentityHashMap mIds = new IdentityHashMap();
	private Object mController;

	public StandardCommunicationCommandControllerManager(Keywords arguments) {
		mContinuationManager = (ContinuationManager) arguments.getValue("continuationManager");
		mCommunicationAdapter = (CommunicationAdapter) arguments.getValue("communicationAdapter");
		mRemoteStart = (Symbol) arguments.getValue("remoteStartHandlerName");
		mRemoteStop = (Symbol) arguments.getValue("remoteStopHandlerName");
		mRemotePerform = (Symbol) arguments.getValue("remotePerformCommandHandlerName");
		register((Symbol) arguments.getValue("startHandlerName"), "startServer");
		register((Symbol) arguments.getValue("stopHandlerName"), "stopServer");
		register((Symbol) arguments.getValue("performCommandHandlerName"), "performCommand");
	}

	public void setController(Object controller) {
		mController = controller;
	}

	private void register(Symbol name, final String method) {
		if (name != null)
			mCommunicationAdapter.registerCallHandler(name, new CommunicationAdapter.CallHandler() {
				public void handleCall(Object[] arguments) {
					try {
						if (method.equals("startServer"))
							put((String) arguments[0], invoke(method, new Object[] { arguments[1], arguments[2] }));
						else if (method.equals("stopServer"))
							invoke(method, new Object[] { remove(arguments[0]) });
						else
							invoke(method, new Object[] { get(arguments[0]), arguments[1], arguments[2] });
					} catch (Exception e) {
						mContinuationManager.continueWithException(e);
					}
				}
			});
	}

	private Object invoke(String method, Object[] arguments) throws Exception {
		Class[] types = arguments.length == 1 ? new Class[] { Object.class }
			: arguments.length == 2 ? new Class[] { String.class, Keywords.class }
			: new Class[] { Object.class, String.class, Keywords.class };
		try {
			return mController.getClass().getMethod(method, types).invoke(mController, arguments);
		} catch (InvocationTargetException e) {
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	private synchronized String put(String id, Object component) {
		mComponents.put(id, component);
		mIds.put(component, id);
		return id;
	}

	private synchronized Object get(Object id) {
		return mComponents.get(id);
	}

	private synchronized Object remove(Object id) {
		Object component = mComponents.remove(id);
		mIds.remove(component);
		return component;
	}

	private synchronized Object id(Object component) {
		return mIds.get(component);
	}

	/**
	 * Has the peer start a component of the class, for the component of this side.
	 */
	public void start(Object component, String className, Keywords arguments) {
		mCommunicationAdapter.getChannel().call(mRemoteStart,
			new Object[] { put(UUID.randomUUID().toString(), component), className, arguments });
	}

	public void perform(Object component, String command, Keywords arguments) {
		mCommunicationAdapter.getChannel().call(mRemotePerform, new Object[] { id(component), command, arguments });
	}

	public void stop(Object component) {
		Object id = id(component);
		remove(id);
		mCommunicationAdapter.getChannel().call(mRemoteStop, new Object[] { id });
	}
}
