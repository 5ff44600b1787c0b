/*
 * Stand-in for the framework's com.raltetro.quasar.queryeditor.server.persistence.PersistenceRepositoryAdapter (not served by any registry): the object models of a persistence manager for the query editor.
 */
package com.raltetro.quasar.queryeditor.server.persistence;

import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;

public class PersistenceRepositoryAdapter {
	private final PersistenceManager mManager;

	public PersistenceRepositoryAdapter(PersistenceManager manager) {
		mManager = manager;
	}

	/**
	 * The TypeDescriptor of the type in the manager's type registry.
	 */
	public Object getObjectModel(String typeName, boolean deep) {
		TypeDescriptor type = typeName == null ? null : mManager.getTypeRegistry().getType(typeName);
		if (type == null)
			throw new IllegalArgumentException("no type " + typeName + " in " + mManager.getName());
		return type;
	}
}
