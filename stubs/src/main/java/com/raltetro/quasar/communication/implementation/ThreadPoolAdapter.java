/*
 * Stand-in for the framework's com.raltetro.quasar.communication.implementation.ThreadPoolAdapter
 * (not served by any registry): how a communication manager runs its tasks.
 */
package com.raltetro.quasar.communication.implementation;

public interface ThreadPoolAdapter {
	public void start(Runnable runnable);
}
