/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.PropertyDescriptor (not served
 * by any registry): a property of a persistent type, by name and type name.
 */
package com.raltetro.quasar.persistence.model;

public class PropertyDescriptor {
	private final String mName;
	private final String mType;

	public PropertyDescriptor(String name, String type) {
		mName = name;
		mType = type;
	}

	public String getName() {
		return mName;
	}

	public String getType() {
		return mType;
	}
}
