/*
 * Stand-in for the framework's
 * com.raltetro.quasar.communication.message.implementation.AbstractContinuationMessageService (not
 * served by any registry), written from its callers: performs the calls of one symbol.
 */
package com.raltetro.quasar.communication.message.implementation;

import com.raltetro.quasar.lang.Symbol;

public abstract class AbstractContinuationMessageService {
	private final Symbol mSymbol;

	public AbstractContinuationMessageService(Symbol symbol) {
		mSymbol = symbol;
	}

	public Symbol getSymbol() {
		return mSymbol;
	}

	public abstract void perform(Object[] arguments);
}
