/*
 * Stand-in for the framework's com.raltetro.quasar.lang.Symbol (not served by any registry),
 * written from its callers: an interned name, so identity and equality both work as map keys.
 */
package com.raltetro.quasar.lang;

import java.util.HashMap;

public final class Symbol {
	private static final HashMap sSymbols = new HashMap();

	private final String mName;

	private Symbol(String name) {
		mName = name;
	}

	public static Symbol forName(String name) {
		synchronized (sSymbols) {
			Symbol symbol = (Symbol) sSymbols.get(name);
			if (symbol == null)
				sSymbols.put(name, symbol = new Symbol(name));
			return symbol;
		}
	}

	public String getName() {
		return mName;
	}

	public String toString() {
		return mName;
	}
}
