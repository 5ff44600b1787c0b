/*
 * Stand-in for the framework's com.raltetro.quasar.component.NoSuchCommandException (not served by
 * any registry): a view has no command of that name.
 */
package com.raltetro.quasar.component;

public class NoSuchCommandException extends ComponentException {
	public NoSuchCommandException(String name) {
		super("no command " + name);
	}
}
