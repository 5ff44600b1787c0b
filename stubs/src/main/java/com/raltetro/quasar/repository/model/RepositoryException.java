/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.RepositoryException (not
 * served by any registry): a repository access failed.
 */
package com.raltetro.quasar.repository.model;

public class RepositoryException extends Exception {
	public RepositoryException(String message) {
		super(message);
	}

	public RepositoryException(String message, Throwable cause) {
		super(message, cause);
	}
}
