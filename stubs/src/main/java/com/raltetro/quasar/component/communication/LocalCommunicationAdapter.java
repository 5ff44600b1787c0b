/*
 * Stand-in for the framework's com.raltetro.quasar.component.communication.LocalCommunicationAdapter
 * (not served by any registry): a communication adapter within one process, whose channel hands
 * each call to the handler registered here for its symbol.
 */
package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.continuation.ContinuationManager;
import com.raltetro.quasar.lang.Symbol;

import java.util.HashMap;

public class LocalCommunicationAdapter implements CommunicationAdapter {
	private final HashMap mHandlers = new HashMap();
	private final Channel mChannel = new Channel() {
		public void call(Symbol symbol, Object[] arguments) {
			CallHandler handler;
			synchronized (mHandlers) {
				handler = (CallHandler) mHandlers.get(symbol);
			}
			if (handler == null)
				throw new IllegalStateException("no handler for " + symbol);
			handler.handleCall(arguments);
		}
	};

	public LocalCommunicationAdapter(ContinuationManager continuationManager) {
	}

	public Channel getChannel() {
		return mChannel;
	}

	public void registerCallHandler(Symbol symbol, CallHandler handler) {
		synchronized (mHandlers) {
			mHandlers.put(symbol, handler);
		}
	}
}
