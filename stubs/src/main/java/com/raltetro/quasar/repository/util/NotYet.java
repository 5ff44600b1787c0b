/*
 * Part of the stand-ins for the framework's com.raltetro.quasar.repository.util (not served by any
 * registry): the messages of members whose callers later issues bring in.
 */
package com.raltetro.quasar.repository.util;

final class NotYet {
	static final String CHECKS = "not yet: Modelers Workbench: File menu, checks and reports, schema import and crosscheck, help";
}
