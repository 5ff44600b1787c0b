/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.SecurityController (not served by any registry): checks transaction use.
 */
package com.raltetro.quasar.transaction.implementation;

public interface SecurityController {
	public void checkResume(LocalTransaction transaction);

	public void checkAccess(LocalTransaction transaction);
}
