/*
 * Stand-in for the framework's com.raltetro.quasar.transaction.implementation.SecurityController
 * (not served by any registry): vetoes, by throwing SecurityException, the use of a transaction or
 * its resumption in a thread.
 */
package com.raltetro.quasar.transaction.implementation;

public interface SecurityController {
	public void checkAccess(LocalTransaction transaction) throws SecurityException;

	public void checkResume(LocalTransaction transaction) throws SecurityException;
}
