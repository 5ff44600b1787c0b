/*
 * Stand-in for the framework's com.raltetro.quasar.util.Visitor (not served by any registry),
 * written from its callers: double dispatch by reflection. A node is handed to the public
 * one-argument method of the given name ("visit" by default) whose parameter is the most specific
 * type of the node, walking up the node's superclasses and then its interfaces.
 */
package com.raltetro.quasar.util;

import com.raltetro.quasar.xml.Node;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class Visitor {
	private final String mMethodName;
	private final HashMap mMethods = new HashMap();

	public Visitor() {
		this("visit");
	}

	public Visitor(String methodName) {
		mMethodName = methodName;
	}

	/**
	 * The entry point: sends the node to its handler. A subclass may override it as the handler
	 * for nodes that have no more specific one.
	 */
	public Object visit(Node node) throws Throwable {
		return dispatch(node);
	}

	/**
	 * Calls the handler for the node's runtime class; a node without one is passed over.
	 */
	public Object dispatch(Object node) throws Throwable {
		Method method = findMethod(node.getClass());
		if (method == null)
			return null;
		try {
			return method.invoke(this, new Object[] { node });
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	private synchronized Method findMethod(Class nodeClass) {
		if (mMethods.containsKey(nodeClass))
			return (Method) mMethods.get(nodeClass);
		Method method = null;
		for (Class c = nodeClass; method == null && c != null; c = c.getSuperclass())
			method = handler(c);
		for (Class c = nodeClass; method == null && c != null; c = c.getSuperclass()) {
			Class[] interfaces = c.getInterfaces();
			for (int i = 0; method == null && i < interfaces.length; i++)
				method = handler(interfaces[i]);
		}
		mMethods.put(nodeClass, method);
		return method;
	}

	private Method handler(Class parameterType) {
		try {
			Method method = getClass().getMethod(mMethodName, new Class[] { parameterType });
			// Visitor's own entry point is no handler; only a subclass's override of it is.
			return method.getDeclaringClass() == Visitor.class ? null : method;
		} catch (NoSuchMethodException e) {
			return null;
		}
	}
}
