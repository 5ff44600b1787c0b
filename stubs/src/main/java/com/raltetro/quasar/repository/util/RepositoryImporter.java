/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.RepositoryImporter (not served
 * by any registry): reads a directory's content into a repository.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

public class RepositoryImporter {
	public RepositoryImporter(Repository repository, Progress progress) {
		throw new UnsupportedOperationException(NotYet.CHECKS);
	}

	public void importRepository(String directory) throws Exception {
	}
}
