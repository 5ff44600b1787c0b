/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.message.implementation.StandardMessageHandler (not served by any
 * registry): gives each channel a message controller that sends calls to the peer, and runs the
 * calls coming in on a channel one after another, in a task of the channel's own, through the
 * services registered for their symbols. A failing call is handed to the continuation manager.
 */
package com.raltetro.quasar.communication.message.implementation;

import com.raltetro.quasar.communication.Channel;
import com.raltetro.quasar.communication.implementation.StandardCommunicationManager;
import com.raltetro.quasar.communication.message.MessageController;
import com.raltetro.quasar.communication.message.MessageHandler;
import com.raltetro.quasar.communication.message.MessageServiceRegistry;
import com.raltetro.quasar.lang.Symbol;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class StandardMessageHandler implements MessageHandler, StandardCommunicationManager.ServiceHandler {
	private static final Symbol CALLS = Symbol.forName(StandardMessageHandler.class.getName() + ".calls");
	private static final Object[] CLOSED = new Object[0];

	private final MessageServiceRegistry mRegistry = new MessageServiceRegistry();

	public MessageServiceRegistry getMessageServiceRegistry() {
		return mRegistry;
	}

	public void open(final StandardCommunicationManager manager, final Channel channel) throws IOException {
		final LinkedBlockingQueue calls = new LinkedBlockingQueue();
		channel.setLocal(CALLS, calls);
		channel.setLocal(Channel.CONTROLLER, new MessageController() {
			public void call(Symbol symbol, Object[] arguments, Object continuation) throws Exception {
				channel.getProxyServer().flush();
				channel.send(new Object[] { StandardMessageHandler.class.getName(), symbol.getName(), arguments });
			}
		});
		manager.start(new Runnable() {
			public void run() {
				for (Object[] call; (call = take(calls)) != CLOSED;) {
					final AbstractContinuationMessageService service = mRegistry.getMessageService(Symbol.forName((String) call[1]));
					final Object[] arguments = (Object[]) call[2];
					try {
						if (service == null)
							throw new IllegalStateException("no message service for " + call[1]);
						manager.run(channel, new Runnable() {
							public void run() {
								service.perform(arguments);
							}
						});
					} catch (RuntimeException e) {
						manager.getContinuationManager().continueWithException(e);
					}
				}
			}
		});
	}

	private static Object[] take(LinkedBlockingQueue calls) {
		try {
			return (Object[]) calls.take();
		} catch (InterruptedException e) {
			return CLOSED;
		}
	}

	public void receive(Channel channel, Object[] message) {
		((LinkedBlockingQueue) channel.getLocal(CALLS)).add(message);
	}

	public void close(Channel channel) {
		((LinkedBlockingQueue) channel.getLocal(CALLS)).add(CLOSED);
	}
}
