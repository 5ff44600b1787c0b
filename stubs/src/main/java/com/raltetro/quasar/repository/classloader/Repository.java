/*
 * Stand-in for the framework's com.raltetro.quasar.repository.classloader.Repository (not served by
 * any registry): a read-only repository of class-loader resources, laid out under the resource
 * directory "repository" as the filesystem repository lays out its directory: <name>.pool.xml,
 * <package>.package.xml, and <package>/<Name>.entity-type.xml or .type.xml. The directories are
 * found in class-path directories and jars alike.
 */
package com.raltetro.quasar.repository.classloader;

import com.raltetro.quasar.repository.model.RepositoryException;

import java.io.File;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarEntry;

public class Repository extends com.raltetro.quasar.repository.model.Repository {
	public static final String ROOT = "repository";
	private static final String[] TYPES = { POOL, PACKAGE, CLASS, TYPE };

	public Repository(ClassLoader loader) throws RepositoryException {
		try {
			ArrayList paths = new ArrayList();
			for (Enumeration e = loader.getResources(ROOT); e.hasMoreElements();) {
				URL url = (URL) e.nextElement();
				if (url.getProtocol().equals("jar")) {
					JarURLConnection connection = (JarURLConnection) url.openConnection();
					for (Enumeration j = connection.getJarFile().entries(); j.hasMoreElements();) {
						String name = ((JarEntry) j.nextElement()).getName();
						if (name.startsWith(ROOT + "/"))
							paths.add(name.substring(ROOT.length() + 1));
					}
				} else
					list(new File(url.toURI()), "", paths);
			}
			for (int i = 0; i < paths.size(); i++) {
				String path = (String) paths.get(i);
				int slash = path.indexOf('/');
				for (int t = 0; t < TYPES.length; t++) {
					String suffix = "." + TYPES[t] + ".xml";
					if (path.endsWith(suffix) && (slash < 0) == (t < 2)) {
						InputStream in = loader.getResourceAsStream(ROOT + "/" + path);
						try {
							put(TYPES[t], slash < 0 ? "" : path.substring(0, slash),
								path.substring(slash + 1, path.length() - suffix.length()),
								new String(in.readAllBytes(), StandardCharsets.UTF_8));
						} finally {
							in.close();
						}
					}
				}
			}
		} catch (Exception e) {
			throw new RepositoryException("cannot read the class-loader repository: " + e.getMessage(), e);
		}
	}

	private static void list(File dir, String prefix, ArrayList paths) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory())
				list(files[i], prefix + files[i].getName() + "/", paths);
			else
				paths.add(prefix + files[i].getName());
		}
	}

	protected void store(String type, String pkg, String name, String text) throws Exception {
		throw new RepositoryException("a class-loader repository is read-only");
	}
}
