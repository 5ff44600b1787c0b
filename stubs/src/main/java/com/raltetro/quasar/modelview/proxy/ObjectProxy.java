/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.ObjectProxy (not served by any
 * registry), written from its callers: an object served as a proxy of its property values.
 */
package com.raltetro.quasar.modelview.proxy;

public interface ObjectProxy {
	public Object getPropertyValue(int index);

	public void setPropertyValue(int index, Object value);
}
