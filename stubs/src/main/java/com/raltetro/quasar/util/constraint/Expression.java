/*
 * Stand-in for the framework's com.raltetro.quasar.util.constraint.Expression (not served by any
 * registry), written from its callers: the comparison operators of a constraint expression.
 */
package com.raltetro.quasar.util.constraint;

public class Expression {
	public static final class Operator {
		private final String mName;

		private Operator(String name) {
			mName = name;
		}

		public String toString() {
			return mName;
		}
	}

	public static final Operator EQ = new Operator("==");
	public static final Operator NE = new Operator("!=");
	public static final Operator LT = new Operator("<");
	public static final Operator LE = new Operator("<=");
	public static final Operator GT = new Operator(">");
	public static final Operator GE = new Operator(">=");
}
