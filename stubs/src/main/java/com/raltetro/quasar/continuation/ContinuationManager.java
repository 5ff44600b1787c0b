/*
 * Stand-in for the framework's com.raltetro.quasar.continuation.ContinuationManager (not served by
 * any registry): runs commands and calls as continuations.
 */
package com.raltetro.quasar.continuation;

public interface ContinuationManager {
	/**
	 * Hands a failure to the continuation waiting for the work that failed.
	 */
	public void continueWithException(Exception exception);
}
