/*
 * Stand-in for the framework's com.raltetro.quasar.persistence.model.CascadingDeletionMode (not
 * served by any registry): whether deleting an object deletes the objects its relationship
 * reaches: always, never, or as the multiplicity says.
 */
package com.raltetro.quasar.persistence.model;

public final class CascadingDeletionMode {
	public static final CascadingDeletionMode ALWAYS = new CascadingDeletionMode("always");
	public static final CascadingDeletionMode NEVER = new CascadingDeletionMode("never");
	public static final CascadingDeletionMode MULTIPLICITY = new CascadingDeletionMode("multiplicity");

	private final String mName;

	private CascadingDeletionMode(String name) {
		mName = name;
	}

	public String toString() {
		return mName;
	}
}
