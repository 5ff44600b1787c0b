/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.implementation.StandardCommunicationManager (not served by any
 * registry), written from its callers. It makes one of each handler class and one of each protocol
 * server class (through its constructor taking the manager), and reads each channel the servers
 * open in a task of its own, handing each message to the handler whose class name the message
 * starts with. A channel the process opens to its server signs on with the "user" and "password"
 * arguments; the accepting side opens a session for it with the VM's session manager, if there is
 * one, and keeps the channel's message controller and proxy server in it.
 */
package com.raltetro.quasar.communication.implementation;

import com.raltetro.quasar.communication.Channel;
import com.raltetro.quasar.communication.CommunicationManager;
import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.session.Session;
import com.raltetro.quasar.session.SessionManager;
import com.raltetro.quasar.session.SessionType;
import com.raltetro.quasar.session.implementation.LocalSessionManager;

import java.io.IOException;

public class StandardCommunicationManager implements CommunicationManager {
	/**
	 * What the handler classes implement.
	 */
	public interface ServiceHandler {
		public void open(StandardCommunicationManager manager, Channel channel) throws IOException;

		public void receive(Channel channel, Object[] message) throws Exception;

		public void close(Channel channel);
	}

	private static final String SIGN_ON = "signOn";

	private final ThreadLocal mChannel = new ThreadLocal();
	private final ServerRegistry mServerRegistry;
	private final ServiceHandler[] mHandlers;
	private final ContinuationManager mContinuationManager;
	private final ThreadPoolAdapter mThreadPool;
	private Channel mDefaultChannel;

	public StandardCommunicationManager(ServerRegistry serverRegistry, Class[] serverClasses, Class[] handlerClasses,
		ContinuationManager continuationManager, ThreadPoolAdapter threadPool) throws Exception {
		mServerRegistry = serverRegistry;
		mContinuationManager = continuationManager;
		mThreadPool = threadPool;
		mHandlers = new ServiceHandler[handlerClasses.length];
		for (int i = 0; i < handlerClasses.length; i++)
			mHandlers[i] = (ServiceHandler) handlerClasses[i].newInstance();
		for (int i = 0; i < serverClasses.length; i++)
			serverClasses[i].getConstructor(new Class[] { StandardCommunicationManager.class }).newInstance(new Object[] { this });
	}

	public ServerRegistry getServerRegistry() {
		return mServerRegistry;
	}

	public ContinuationManager getContinuationManager() {
		return mContinuationManager;
	}

	public Channel getChannel() {
		Channel channel = (Channel) mChannel.get();
		return channel != null ? channel : mDefaultChannel;
	}

	/**
	 * The handler that is an instance of the class or interface, or null.
	 */
	public Object getServiceHandler(Class type) {
		for (int i = 0; i < mHandlers.length; i++)
			if (type.isInstance(mHandlers[i]))
				return mHandlers[i];
		return null;
	}

	public void start(Runnable task) {
		mThreadPool.start(task);
	}

	/**
	 * Runs the task with the channel as the one getChannel() gives.
	 */
	public void run(Channel channel, Runnable task) {
		mChannel.set(channel);
		try {
			task.run();
		} finally {
			mChannel.remove();
		}
	}

	/**
	 * Takes on a channel a protocol server opened: outgoing, to this process's server, or accepted.
	 */
	public void open(final Channel channel, boolean outgoing) throws IOException {
		for (int i = 0; i < mHandlers.length; i++)
			mHandlers[i].open(this, channel);
		if (outgoing) {
			mDefaultChannel = channel;
			channel.send(new Object[] { SIGN_ON, mServerRegistry.getArgument("user"), mServerRegistry.getArgument("password") });
		}
		start(new Runnable() {
			public void run() {
				try {
					for (;;)
						receive(channel, channel.read());
				} catch (Exception e) {
					if (!(e instanceof IOException))
						mContinuationManager.continueWithException(e);
				}
				for (int i = 0; i < mHandlers.length; i++)
					mHandlers[i].close(channel);
				channel.close();
			}
		});
	}

	private void receive(Channel channel, Object[] message) throws Exception {
		if (SIGN_ON.equals(message[0])) {
			SessionManager sessionManager = LocalSessionManager.getSessionManager();
			if (sessionManager != null) {
				Session session = sessionManager.open((String) message[1], (String) message[2], SessionType.INTERACTIVE);
				sessionManager.suspend();
				session.setLocal(Channel.CONTROLLER, channel.getLocal(Channel.CONTROLLER));
				session.setLocal(Channel.PROXY_SERVER, channel.getLocal(Channel.PROXY_SERVER));
				channel.setLocal(Channel.SESSION, session);
			}
			return;
		}
		for (int i = 0; i < mHandlers.length; i++)
			if (mHandlers[i].getClass().getName().equals(message[0])) {
				mHandlers[i].receive(channel, message);
				return;
			}
		throw new IOException("no handler for " + message[0]);
	}
}
