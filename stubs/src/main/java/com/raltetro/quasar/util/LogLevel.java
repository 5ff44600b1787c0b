/*
 * Stand-in for the framework's com.raltetro.quasar.util.LogLevel (not served by any registry): the five
 * levels, from OFF to FULL.
 */
package com.raltetro.quasar.util;

public final class LogLevel {
	public static final LogLevel OFF = new LogLevel("OFF");
	public static final LogLevel LOW = new LogLevel("LOW");
	public static final LogLevel MEDIUM = new LogLevel("MEDIUM");
	public static final LogLevel HIGH = new LogLevel("HIGH");
	public static final LogLevel FULL = new LogLevel("FULL");

	private final String mLabel;

	private LogLevel(String label) {
		mLabel = label;
	}

	public String toString() {
		return mLabel;
	}
}
