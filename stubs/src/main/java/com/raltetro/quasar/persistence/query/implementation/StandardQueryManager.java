/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.query.implementation.StandardQueryManager (not served by any registry): runs queries over persistent types.
 */
package com.raltetro.quasar.persistence.query.implementation;

import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;

public class StandardQueryManager {
	public StandardQueryManager(TypeRegistry registry, AccessController controller) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
