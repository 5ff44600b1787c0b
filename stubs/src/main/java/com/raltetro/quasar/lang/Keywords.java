/*
 * Stand-in for the framework's com.raltetro.quasar.lang.Keywords (not served by any registry),
 * written from its callers: named arguments, given as name/value pairs.
 */
package com.raltetro.quasar.lang;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class Keywords implements Serializable {
	/**
	 * No arguments; nothing may be added to it.
	 */
	public static final Keywords NONE = new Keywords() {
		public void addValue(String name, Object value) {
			throw new UnsupportedOperationException("Keywords.NONE takes no values");
		}
	};

	private final LinkedHashMap mValues = new LinkedHashMap();

	public Keywords(Object... pairs) {
		for (int i = 0; i + 1 < pairs.length; i += 2)
			mValues.put(pairs[i], pairs[i + 1]);
	}

	public Object getValue(String name) {
		return mValues.get(name);
	}

	public void addValue(String name, Object value) {
		mValues.put(name, value);
	}
}
