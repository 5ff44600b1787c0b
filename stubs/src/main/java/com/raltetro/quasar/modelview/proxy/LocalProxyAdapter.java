/*
 * Stand-in for the framework's com.raltetro.quasar.modelview.proxy.LocalProxyAdapter (not served by any registry): hands model proxies to views in this process.
 */
package com.raltetro.quasar.modelview.proxy;

public class LocalProxyAdapter {
	public LocalProxyAdapter() {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
