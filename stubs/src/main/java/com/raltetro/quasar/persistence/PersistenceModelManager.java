/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.PersistenceModelManager (not served by
 * any registry): the model of the persistent types.
 */
package com.raltetro.quasar.persistence;

import com.raltetro.quasar.persistence.model.TypeDescriptor;

public interface PersistenceModelManager {
	/**
	 * The type of that name, or null.
	 */
	public TypeDescriptor getTypeDescriptor(String name);
}
