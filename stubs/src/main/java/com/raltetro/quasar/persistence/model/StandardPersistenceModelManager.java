/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.StandardPersistenceModelManager
 * (not served by any registry): keeps the persistent types by name, under an access controller.
 */
package com.raltetro.quasar.persistence.model;

import com.raltetro.quasar.persistence.PersistenceModelManager;

import java.util.HashMap;

public class StandardPersistenceModelManager implements PersistenceModelManager {
	private final HashMap mTypes = new HashMap();

	public StandardPersistenceModelManager(AccessController accessController) {
	}

	public synchronized void addTypeDescriptor(TypeDescriptor type) {
		mTypes.put(type.getName(), type);
	}

	public synchronized TypeDescriptor getTypeDescriptor(String name) {
		return (TypeDescriptor) mTypes.get(name);
	}
}
