/*
 * Stand-in for the framework's com.raltetro.quasar.util.Debug (not served by any registry),
 * written from its callers: the trace switchboard, a trace level per label, and the stream traces
 * and failures are printed to.
 */
package com.raltetro.quasar.util;

import java.io.PrintStream;
import java.util.HashMap;

public class Debug {
	private static final HashMap sTraceLevels = new HashMap();

	public static PrintStream getPrintStream() {
		return System.err;
	}

	public static void setTraceLevel(String label, TraceLevel level) {
		synchronized (sTraceLevels) {
			sTraceLevels.put(label, level);
		}
	}

	/**
	 * The level set for the label, OFF when none was set.
	 */
	public static TraceLevel getTraceLevel(String label) {
		synchronized (sTraceLevels) {
			TraceLevel level = (TraceLevel) sTraceLevels.get(label);
			return level == null ? TraceLevel.OFF : level;
		}
	}
}
