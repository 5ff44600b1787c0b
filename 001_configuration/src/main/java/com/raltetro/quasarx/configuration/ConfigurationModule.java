/*
 * Module hooks called by Configuration in order: node registration before parsing, reading the
 * parsed root, then startup.
 */
package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.XMLParser;

public interface ConfigurationModule {
	public void registerNodes(XMLParser parser);
	public void readConfiguration(Node node, Configuration config)
		throws Throwable;
	public void startup(Configuration config);
}
