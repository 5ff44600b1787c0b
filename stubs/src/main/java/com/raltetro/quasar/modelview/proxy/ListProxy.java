/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.ListProxy (not served by any
 * registry), written from its callers: a list served as a proxy.
 */
package com.raltetro.quasar.modelview.proxy;

import java.util.Iterator;

public interface ListProxy {
	public int size();

	public int indexOf(Object element);

	public void addFirst(Object element);

	public void addLast(Object element);

	public void remove(int index);

	public void clear();

	public Object get(int index);

	public void set(int index, Object element);

	public Iterator iterator();
}
