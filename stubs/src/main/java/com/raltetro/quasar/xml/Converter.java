/*
 * Stand-in for the framework's com.raltetro.quasar.xml.Converter (not served by any registry):
 * turns an attribute's text, or a registered default, into a field's value and back.
 */
package com.raltetro.quasar.xml;

public interface Converter {
	public Object read(Object value) throws Exception;

	public String write(Object value) throws Exception;
}
