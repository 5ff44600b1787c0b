/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.ModelChecker (not served by any
 * registry): checks the pushed pools, packages and classes of a repository.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.util.ArrayList;

public class ModelChecker {
	public ModelChecker(Repository repository, Progress progress) {
		throw new UnsupportedOperationException(NotYet.CHECKS);
	}

	public void pushPool(String name) throws Exception {
	}

	public void pushPackage(String name) throws Exception {
	}

	public void pushClass(String qualifiedName) throws Exception {
	}

	public void check() throws Exception {
	}

	public boolean foundErrors() {
		return false;
	}

	public ArrayList getErrors() {
		return null;
	}

	public boolean foundWarnings() {
		return false;
	}

	public ArrayList getWarnings() {
		return null;
	}
}
