/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.RepositoryExporter (not served
 * by any registry): writes a repository's content into a directory.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

public class RepositoryExporter {
	public RepositoryExporter(Repository repository, String directory, Progress progress) throws Exception {
		throw new UnsupportedOperationException(NotYet.CHECKS);
	}
}
