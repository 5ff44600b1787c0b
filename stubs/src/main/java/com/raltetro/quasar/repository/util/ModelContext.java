/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.ModelContext (not served by any
 * registry): a finding that knows the model node it is about.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.xml.Node;

public interface ModelContext {
	public Node getContext();
}
