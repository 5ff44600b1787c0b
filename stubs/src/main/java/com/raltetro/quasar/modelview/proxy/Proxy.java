/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.Proxy (not served by any
 * registry), written from its callers: what a model object is served to its views as.
 */
package com.raltetro.quasar.modelview.proxy;

public interface Proxy {
	public void setModified(boolean modified);
}
