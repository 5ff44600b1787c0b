/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.RepositoryImporter (not served
 * by any registry): reads a directory written by RepositoryExporter (the layout of
 * filesystem.Repository) into a repository; a node the repository has already takes the text read.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;

import java.util.Collection;
import java.util.Iterator;

public class RepositoryImporter {
	private final Repository mRepository;
	private final Progress mProgress;

	public RepositoryImporter(Repository repository, Progress progress) {
		mRepository = repository;
		mProgress = progress;
	}

	public void importRepository(String directory) throws Exception {
		copy(new com.raltetro.quasar.repository.filesystem.Repository(directory), mRepository, mProgress);
	}

	/**
	 * Copies every pool and package, with the classes and attribute types of each package.
	 */
	static void copy(Repository from, Repository to, Progress progress) throws Exception {
		from.begin();
		to.begin();
		try {
			for (Iterator i = from.getPools().iterator(); i.hasNext();)
				copy((RepositoryNode) i.next(), to, Repository.POOL, null, to.getPools(), progress);
			for (Iterator i = from.getPackages().iterator(); i.hasNext();) {
				RepositoryNode pkg = (RepositoryNode) i.next();
				RepositoryNode target = copy(pkg, to, Repository.PACKAGE, null, to.getPackages(), progress);
				for (Iterator j = from.getClasses(pkg).iterator(); j.hasNext();)
					copy((RepositoryNode) j.next(), to, Repository.CLASS, target, to.getClasses(target), progress);
				for (Iterator j = from.getTypes(pkg).iterator(); j.hasNext();)
					copy((RepositoryNode) j.next(), to, Repository.TYPE, target, to.getTypes(target), progress);
			}
		} finally {
			to.commit();
			from.commit();
		}
	}

	private static RepositoryNode copy(RepositoryNode node, Repository to, String type, RepositoryNode pkg,
		Collection existing, Progress progress) throws Exception {
		String name = node.getName();
		String text = (String) node.getData(String.class);
		progress.message(type + " " + (pkg == null ? "" : pkg.getName() + ".") + name);
		for (Iterator i = existing.iterator(); i.hasNext();) {
			RepositoryNode old = (RepositoryNode) i.next();
			if (old.getName().equals(name)) {
				old.setData(text);
				return old;
			}
		}
		return to.create(type, pkg, name, text);
	}
}
