/*
 * Part of the stand-ins for the framework's com.raltetro.quasar.xml.gui (not served by any
 * registry): the message of members whose callers a later issue brings in.
 */
package com.raltetro.quasar.xml.gui;

final class NotYet {
	static final String EDITING = "not yet: Modelers Workbench: editing a node (Structure page, property editors, accept/cancel, history)";
}
