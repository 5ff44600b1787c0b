/*
 * Stand-in for the framework's com.raltetro.quasar.communication.message.MessageServiceRegistry (not
 * served by any registry), written from its callers: the message services by the symbol of the
 * calls they perform.
 */
package com.raltetro.quasar.communication.message;

import com.raltetro.quasar.communication.message.implementation.AbstractContinuationMessageService;
import com.raltetro.quasar.lang.Symbol;

import java.util.HashMap;

public class MessageServiceRegistry {
	private final HashMap mServices = new HashMap();

	public synchronized void addMessageService(AbstractContinuationMessageService service) {
		mServices.put(service.getSymbol(), service);
	}

	public synchronized AbstractContinuationMessageService getMessageService(Symbol symbol) {
		return (AbstractContinuationMessageService) mServices.get(symbol);
	}
}
