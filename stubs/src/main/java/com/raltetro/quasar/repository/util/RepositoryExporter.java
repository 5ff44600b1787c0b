/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.RepositoryExporter (not served
 * by any registry): writes every node of a repository into a directory, in the layout of
 * filesystem.Repository, which RepositoryImporter reads back.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

public class RepositoryExporter {
	public RepositoryExporter(Repository repository, String directory, Progress progress) throws Exception {
		RepositoryImporter.copy(repository, new com.raltetro.quasar.repository.filesystem.Repository(directory), progress);
	}
}
