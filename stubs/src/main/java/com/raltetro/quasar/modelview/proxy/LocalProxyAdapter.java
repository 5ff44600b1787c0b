/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.LocalProxyAdapter (not served by
 * any registry): the proxy adapter of a model/view server in the same process as its views.
 */
package com.raltetro.quasar.modelview.proxy;

public class LocalProxyAdapter implements ProxyAdapter {
}
