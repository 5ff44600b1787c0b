/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.implementation.TypeRegistry (not served by any registry): the persistent types known to a persistence manager.
 */
package com.raltetro.quasar.persistence.implementation;

public class TypeRegistry {
	public TypeRegistry() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
