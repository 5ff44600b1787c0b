/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.TypeDescriptor (not served by
 * any registry): a persistent type of a pool, with its properties and the table it is mapped to
 * (or null).
 */
package com.raltetro.quasar.persistence.model;

public class TypeDescriptor {
	private final String mName;
	private final String mPool;
	private final PropertyDescriptor[] mProperties;
	private String mTable;

	public TypeDescriptor(String name, String pool, PropertyDescriptor[] properties) {
		mName = name;
		mPool = pool;
		mProperties = properties;
	}

	public String getName() {
		return mName;
	}

	public String getPool() {
		return mPool;
	}

	public PropertyDescriptor[] getProperties() {
		return mProperties;
	}

	public String getTable() {
		return mTable;
	}

	public void setTable(String table) {
		mTable = table;
	}
}
