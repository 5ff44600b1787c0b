/*
 * Stand-in for the framework's com.raltetro.quasar.component.Command (not served by any registry),
 * written from its callers: a named action of a view, enabled or not.
 */
package com.raltetro.quasar.component;

import com.raltetro.quasar.lang.Keywords;

public abstract class Command {
	private final String mName;
	private boolean mEnabled;

	public Command(String name, boolean enabled) {
		mName = name;
		mEnabled = enabled;
	}

	public String getName() {
		return mName;
	}

	public boolean isEnabled() {
		return mEnabled;
	}

	public void setEnabled(boolean enabled) {
		mEnabled = enabled;
	}

	public abstract Object perform(Keywords arguments) throws ComponentException;
}
