/*
 * Stand-in for the framework's com.raltetro.quasar.util.LocalizedStrings (not served by any
 * registry), written from its callers: the strings of a resource bundle; a missing key gives
 * the key itself.
 */
package com.raltetro.quasar.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStrings {
	private final String mBaseName;

	public LocalizedStrings(String baseName) {
		mBaseName = baseName;
	}

	public String getString(String key, Locale locale) {
		try {
			return ResourceBundle.getBundle(mBaseName, locale).getString(key);
		} catch (MissingResourceException e) {
			return key;
		}
	}
}
