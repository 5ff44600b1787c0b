/*
 * Stand-in for the framework's com.raltetro.quasar.graph.AttributedObject (not served by any
 * registry): a graph element carrying attributes keyed by class.
 */
package com.raltetro.quasar.graph;

import java.util.HashMap;

public class AttributedObject {
	private final HashMap mAttributes = new HashMap();

	public Object getAttribute(Class key) {
		return mAttributes.get(key);
	}

	public void setAttribute(Class key, Object value) {
		mAttributes.put(key, value);
	}
}
