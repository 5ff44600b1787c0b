/*
 * Stand-in for the framework's com.raltetro.quasar.runtime.Loadable (not served by any registry):
 * start-up code named in a configuration's <loadable> element.
 */
package com.raltetro.quasar.runtime;

public interface Loadable {
	public void load(String argument) throws Exception;
}
