/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.Multiplicity (not served by
 * any registry): how many objects a relationship reaches. The "r" forms are the required
 * variants that the other side must not outlive.
 */
package com.raltetro.quasar.repository.model;

public final class Multiplicity {
	public static final Multiplicity ONE = new Multiplicity("1", true, false);
	public static final Multiplicity ZERO_OR_ONE = new Multiplicity("0..1", true, true);
	public static final Multiplicity R_ONE = new Multiplicity("r1", true, false);
	public static final Multiplicity R_ZERO_OR_ONE = new Multiplicity("r0..1", true, true);
	public static final Multiplicity MANY = new Multiplicity("1..n", false, false);
	public static final Multiplicity ZERO_OR_MANY = new Multiplicity("0..n", false, true);

	static final Object[] VALUES = { ONE, ZERO_OR_ONE, R_ONE, R_ZERO_OR_ONE, MANY, ZERO_OR_MANY };

	private final String mName;
	private final boolean mSingle;
	private final boolean mConditional;

	private Multiplicity(String name, boolean single, boolean conditional) {
		mName = name;
		mSingle = single;
		mConditional = conditional;
	}

	public boolean isSingle() {
		return mSingle;
	}

	public boolean isConditional() {
		return mConditional;
	}

	public String toString() {
		return mName;
	}
}
