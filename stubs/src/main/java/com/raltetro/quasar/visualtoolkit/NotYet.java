/*
 * Part of the stand-ins for the framework's com.raltetro.quasar.visualtoolkit (not served by any
 * registry): the message of members whose callers a later issue brings in.
 */
package com.raltetro.quasar.visualtoolkit;

public final class NotYet {
	public static final String DIAGRAMS = "not yet: Modelers Workbench: Object Diagram and Table Diagram";
}
