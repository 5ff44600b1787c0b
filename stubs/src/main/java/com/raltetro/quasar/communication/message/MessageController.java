/*
 * Stand-in for the framework's com.raltetro.quasar.communication.message.MessageController (not
 * served by any registry), written from its callers: sends calls to the peer of a channel.
 */
package com.raltetro.quasar.communication.message;

import com.raltetro.quasar.lang.Symbol;

public interface MessageController {
	/**
	 * Has the peer run the message service registered for the symbol with the arguments. The
	 * calls of a channel run on the peer one after another, in the order they were sent; a call
	 * has no answer, so no continuation waits for one (the last argument).
	 */
	public void call(Symbol symbol, Object[] arguments, Object continuation) throws Exception;
}
