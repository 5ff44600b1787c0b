/*
 * Stand-in for the framework's com.raltetro.quasar.component.communication.CommunicationAdapter (not
 * served by any registry), written from its callers: sends calls over a channel and runs the calls
 * that come in through the handlers registered for their symbols.
 */
package com.raltetro.quasar.component.communication;

import com.raltetro.quasar.lang.Symbol;

public interface CommunicationAdapter {
	public interface Channel {
		public void call(Symbol symbol, Object[] arguments);
	}

	public interface CallHandler {
		public void handleCall(Object[] arguments);
	}

	public Channel getChannel();

	public void registerCallHandler(Symbol symbol, CallHandler handler);
}
