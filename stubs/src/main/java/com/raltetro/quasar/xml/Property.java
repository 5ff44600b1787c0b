/*
 * Stand-in for the framework's com.raltetro.quasar.xml.Property (not served by any registry),
 * written from its callers: one registered attribute of an element class, bound to a public field
 * of that class.
 */
package com.raltetro.quasar.xml;

import java.lang.reflect.Field;

public class Property {
	/**
	 * The text of a SimpleNode (no field: its node value).
	 */
	public static final Property TEXT = new Property(SimpleNode.class, "text", null, null, null, false);

	private final Class mDeclaringClass;
	private final String mName;
	private final Field mField;
	private final Converter mConverter;
	private final Object mDefault;
	private final boolean mAttribute;

	Property(Class declaringClass, String name, Field field, Converter converter, Object defaultValue,
		boolean attribute) {
		mDeclaringClass = declaringClass;
		mName = name;
		mField = field;
		mConverter = converter;
		mDefault = defaultValue;
		mAttribute = attribute;
	}

	public Class getDeclaringClass() {
		return mDeclaringClass;
	}

	public String getName() {
		return mName;
	}

	public Class getType() {
		return mField == null ? String.class : mField.getType();
	}

	public Converter getConverter() {
		return mConverter;
	}

	Object getDefault() {
		return mDefault;
	}

	boolean isAttribute() {
		return mAttribute;
	}

	/**
	 * Sets the field from a value or from its text: text goes through the converter, when there
	 * is one.
	 */
	public void setValue(Node node, Object value) throws Exception {
		if (mConverter != null && value != null)
			value = mConverter.read(value);
		if (mField == null)
			((SimpleNode) node).setNodeValue((String) value);
		else
			mField.set(node, value);
	}

	public Object getValue(Node node) throws Exception {
		return mField == null ? ((SimpleNode) node).getNodeValue() : mField.get(node);
	}
}
