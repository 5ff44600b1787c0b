/*
 * Stand-in for the framework's com.raltetro.quasar.util.Logger (not served by any registry),
 * written from its callers: named loggers keeping a log level per label.
 */
package com.raltetro.quasar.util;

import com.raltetro.quasar.lang.Symbol;

import java.util.HashMap;

public class Logger {
	private static final HashMap sLoggers = new HashMap();
	private static final Logger sConsoleLogger = new Logger("console");

	private final String mName;
	private final HashMap mLevels = new HashMap();

	protected Logger(String name) {
		mName = name;
	}

	public static Logger getConsoleLogger() {
		return sConsoleLogger;
	}

	public static Logger forName(String name) {
		synchronized (sLoggers) {
			Logger logger = (Logger) sLoggers.get(name);
			if (logger == null)
				sLoggers.put(name, logger = new Logger(name));
			return logger;
		}
	}

	public synchronized void setLogLevel(Symbol label, LogLevel level) {
		mLevels.put(label, level);
	}

	/**
	 * The level set for the label, OFF when none was set.
	 */
	public synchronized LogLevel getLogLevel(Symbol label) {
		LogLevel level = (LogLevel) mLevels.get(label);
		return level == null ? LogLevel.OFF : level;
	}

	public String getName() {
		return mName;
	}
}
