/*
 * Stand-in for the framework's com.raltetro.quasar.xml.XMLException (not served by any registry).
 */
package com.raltetro.quasar.xml;

public class XMLException extends Exception {
	public XMLException(String message) {
		super(message);
	}

	public XMLException(String message, Throwable cause) {
		super(message, cause);
	}
}
