/*
 * Stand-in for the framework's com.raltetro.quasar.util.TraceLevel (not served by any registry): the five
 * levels, from OFF to FULL.
 */
package com.raltetro.quasar.util;

public final class TraceLevel {
	public static final TraceLevel OFF = new TraceLevel("OFF");
	public static final TraceLevel LOW = new TraceLevel("LOW");
	public static final TraceLevel MEDIUM = new TraceLevel("MEDIUM");
	public static final TraceLevel HIGH = new TraceLevel("HIGH");
	public static final TraceLevel FULL = new TraceLevel("FULL");

	private final String mLabel;

	private TraceLevel(String label) {
		mLabel = label;
	}

	public String toString() {
		return mLabel;
	}
}
