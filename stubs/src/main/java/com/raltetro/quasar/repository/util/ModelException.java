/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.ModelException (not served by
 * any registry): an error in a model, with the node it is about (or null).
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.xml.Node;

public class ModelException extends Exception implements ModelContext {
	private final Node mContext;

	public ModelException(String message) {
		this(message, null);
	}

	public ModelException(String message, Node context) {
		super(message);
		mContext = context;
	}

	public Node getContext() {
		return mContext;
	}
}
