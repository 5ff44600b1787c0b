/*
 * Stand-in for the framework's com.raltetro.quasar.util.Assertion (not served by any registry):
 * checks that throw an unchecked IllegalStateException when they fail.
 */
package com.raltetro.quasar.util;

public class Assertion {
	public static void check(boolean condition, String message) {
		if (!condition)
			fail(message);
	}

	public static void checkNotNull(Object object, String name) {
		if (object == null)
			fail(name + " is null");
	}

	public static void checkNull(Object object, String name) {
		if (object != null)
			fail(name + " is not null");
	}

	public static void fail(String message) {
		throw new IllegalStateException("assertion failed: " + message);
	}
}
