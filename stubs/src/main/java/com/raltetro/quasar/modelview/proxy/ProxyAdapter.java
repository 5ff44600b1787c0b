/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.ProxyAdapter (not served by any
 * registry): makes the proxies model objects are served as.
 */
package com.raltetro.quasar.modelview.proxy;

public interface ProxyAdapter {
	public ListProxy makeListProxy();

	/**
	 * An object proxy of the given number of property values.
	 */
	public ObjectProxy makeObjectProxy(int size);
}
