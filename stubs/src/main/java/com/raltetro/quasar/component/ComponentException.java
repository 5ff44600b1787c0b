/*
 * Stand-in for the framework's com.raltetro.quasar.component.ComponentException (not served by any
 * registry): a component, command or container failed.
 */
package com.raltetro.quasar.component;

public class ComponentException extends Exception {
	public ComponentException(String message) {
		super(message);
	}

	public ComponentException(String message, Throwable cause) {
		super(message, cause);
	}
}
