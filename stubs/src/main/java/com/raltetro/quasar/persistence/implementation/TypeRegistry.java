/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TypeRegistry (not
 * served by any registry): the persistent types known to the persistence managers, by name.
 */
package com.raltetro.quasar.persistence.implementation;

import com.raltetro.quasar.persistence.model.TypeDescriptor;

import java.util.HashMap;

public class TypeRegistry {
	private final HashMap mTypes = new HashMap();

	public synchronized void registerType(TypeDescriptor type) {
		mTypes.put(type.getName(), type);
	}

	public synchronized TypeDescriptor getType(String name) {
		return (TypeDescriptor) mTypes.get(name);
	}
}
