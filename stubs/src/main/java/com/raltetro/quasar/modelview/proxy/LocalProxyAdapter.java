/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.LocalProxyAdapter (not served by
 * any registry): the proxy adapter of a model/view server in the same process as its views. Its
 * proxies hold the values themselves: there is no peer to tell of a change.
 */
package com.raltetro.quasar.modelview.proxy;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalProxyAdapter implements ProxyAdapter {
	private static class LocalListProxy implements ListProxy, Proxy {
		private final ArrayList mList = new ArrayList();

		public void setModified(boolean modified) {
		}

		public int size() {
			return mList.size();
		}

		public int indexOf(Object element) {
			return mList.indexOf(element);
		}

		public void addFirst(Object element) {
			mList.add(0, element);
		}

		public void addLast(Object element) {
			mList.add(element);
		}

		public void remove(int index) {
			mList.remove(index);
		}

		public void clear() {
			mList.clear();
		}

		public Object get(int index) {
			return mList.get(index);
		}

		public void set(int index, Object element) {
			mList.set(index, element);
		}

		public Iterator iterator() {
			return mList.iterator();
		}
	}

	private static class LocalObjectProxy implements ObjectProxy, Proxy {
		private final Object[] mValues;

		LocalObjectProxy(int size) {
			mValues = new Object[size];
		}

		public void setModified(boolean modified) {
		}

		public Object getPropertyValue(int index) {
			return mValues[index];
		}

		public void setPropertyValue(int index, Object value) {
			mValues[index] = value;
		}
	}

	public ListProxy makeListProxy() {
		return new LocalListProxy();
	}

	public ObjectProxy makeObjectProxy(int size) {
		return new LocalObjectProxy(size);
	}
}
