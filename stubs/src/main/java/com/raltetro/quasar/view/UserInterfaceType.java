/*
 * Stand-in for the framework's com.raltetro.quasar.view.UserInterfaceType (not served by any
 * registry).
 */
package com.raltetro.quasar.view;

public final class UserInterfaceType {
	public static final UserInterfaceType SWING = new UserInterfaceType("swing");
	public static final UserInterfaceType WINGS = new UserInterfaceType("wings");

	private final String mName;

	private UserInterfaceType(String name) {
		mName = name;
	}

	public String toString() {
		return mName;
	}
}
