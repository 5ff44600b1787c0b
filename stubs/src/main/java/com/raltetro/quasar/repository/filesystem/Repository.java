/*
 * Stand-in for the framework's com.raltetro.quasar.repository.filesystem.Repository (not served
 * by any registry): a repository kept in a directory, one UTF-8 XML file per node:
 * <name>.pool.xml and <package>.package.xml in the directory, <Name>.entity-type.xml and
 * <Name>.type.xml in the package's subdirectory.
 */
package com.raltetro.quasar.repository.filesystem;

import com.raltetro.quasar.repository.model.RepositoryException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Repository extends com.raltetro.quasar.repository.model.Repository {
	private static final String[] TOP = { POOL, PACKAGE };
	private static final String[] INNER = { CLASS, TYPE };

	private final File mRoot;

	public Repository(String rootPath) throws RepositoryException {
		mRoot = new File(rootPath);
		if (!mRoot.isDirectory())
			throw new RepositoryException(rootPath + " is no directory");
		try {
			load(mRoot, "", TOP);
			File[] dirs = mRoot.listFiles(File::isDirectory);
			for (int i = 0; i < dirs.length; i++)
				load(dirs[i], dirs[i].getName(), INNER);
		} catch (Exception e) {
			throw new RepositoryException("cannot read " + rootPath + ": " + e.getMessage(), e);
		}
	}

	private void load(File dir, String pkg, String[] types) throws Exception {
		File[] files = dir.listFiles();
		for (int i = 0; i < files.length; i++) {
			for (int t = 0; t < types.length; t++) {
				String suffix = "." + types[t] + ".xml";
				String name = files[i].getName();
				if (files[i].isFile() && name.endsWith(suffix))
					put(types[t], pkg, name.substring(0, name.length() - suffix.length()),
						new String(Files.readAllBytes(files[i].toPath()), StandardCharsets.UTF_8));
			}
		}
	}

	protected void store(String type, String pkg, String name, String text) throws Exception {
		File dir = pkg.length() == 0 ? mRoot : new File(mRoot, pkg);
		File file = new File(dir, name + "." + type + ".xml");
		if (text == null) {
			file.delete();
			if (PACKAGE.equals(type))
				new File(mRoot, name).delete();
		} else {
			dir.mkdirs();
			Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}
}
