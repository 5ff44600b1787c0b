/*
 * Stand-in for the framework's com.raltetro.quasar.communication.implementation.ServerRegistry (not
 * served by any registry), written from its callers: the settings of the protocol servers, the
 * default protocol (the one a process connects to its server with) and the arguments, given as
 * "name=value" words separated by blanks, commas or semicolons.
 */
package com.raltetro.quasar.communication.implementation;

import java.util.HashMap;
import java.util.StringTokenizer;

public class ServerRegistry {
	private final String mDefaultProtocol;
	private final HashMap mArguments = new HashMap();

	public ServerRegistry(String defaultProtocol, String arguments) {
		mDefaultProtocol = defaultProtocol;
		for (StringTokenizer t = new StringTokenizer(arguments == null ? "" : arguments, " ,;"); t.hasMoreTokens();) {
			String argument = t.nextToken();
			int i = argument.indexOf('=');
			mArguments.put(i < 0 ? argument : argument.substring(0, i), i < 0 ? "" : argument.substring(i + 1));
		}
	}

	public String getDefaultProtocol() {
		return mDefaultProtocol;
	}

	/**
	 * The value of the named argument, or null.
	 */
	public String getArgument(String name) {
		return (String) mArguments.get(name);
	}
}
