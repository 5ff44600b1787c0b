/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.query.implementation.StandardQueryManager
 * (not served by any registry): the query manager over a type registry and an access controller.
 */
package com.raltetro.quasar.persistence.query.implementation;

import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.AccessController;
import com.raltetro.quasar.persistence.query.QueryManager;

public class StandardQueryManager implements QueryManager {
	public StandardQueryManager(TypeRegistry typeRegistry, AccessController accessController) {
	}
}
