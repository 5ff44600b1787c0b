/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.ProxyAdapter (not served by any
 * registry): makes the proxies model objects are served as.
 */
package com.raltetro.quasar.modelview.proxy;

public interface ProxyAdapter {
}
