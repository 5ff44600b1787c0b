/*
 * Stand-in for the framework's com.raltetro.quasar.util.Progress (not served by any registry):
 * what a long-running job reports its steps to.
 */
package com.raltetro.quasar.util;

public interface Progress {
	public void message(String message);
}
