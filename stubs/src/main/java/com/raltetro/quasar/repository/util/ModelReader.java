/*
 * Part of the stand-ins for the framework's com.raltetro.quasar.repository.util (not served by any
 * registry): reads the pools, classes and attribute types of a repository for the generators,
 * each class and type once.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.xml.Node;

import java.io.StringReader;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;

class ModelReader {
	private final Repository mRepository;
	private final Model mModel;
	private final HashMap mNodes = new HashMap();

	ModelReader(Repository repository) throws Exception {
		mRepository = repository;
		mModel = new Model();
	}

	Node parse(RepositoryNode node) throws Exception {
		return mModel.parse(new StringReader((String) node.getData(String.class)));
	}

	/**
	 * The name in the given package when it names none of its own.
	 */
	static String qualify(String name, String pkg) {
		return name.indexOf('.') < 0 && pkg != null && pkg.length() > 0 ? pkg + "." + name : name;
	}

	/**
	 * The specializer's jdbc-type, or the default of its kind.
	 */
	static int jdbcType(Model.Specializer specializer) {
		return specializer.mJdbcType != null ? specializer.mJdbcType.intValue()
			: specializer instanceof Model.Text ? Types.VARCHAR : specializer instanceof Model.Number ? Types.NUMERIC
			: Types.VARBINARY;
	}

	/**
	 * The class (Repository.CLASS) or attribute type (Repository.TYPE) of the qualified name, or
	 * null when the repository holds none.
	 */
	Node find(String kind, String qualifiedName) {
		String key = kind + ":" + qualifiedName;
		if (!mNodes.containsKey(key)) {
			Node node = null;
			int dot = qualifiedName.lastIndexOf('.');
			try {
				RepositoryNode pkg = mRepository.getPackage(qualifiedName.substring(0, Math.max(dot, 0)));
				String name = qualifiedName.substring(dot + 1);
				node = parse(Repository.CLASS.equals(kind) ? mRepository.getClass(pkg, name) : mRepository.getType(pkg, name));
			} catch (Exception e) {
			}
			mNodes.put(key, node);
		}
		return (Node) mNodes.get(key);
	}

	/**
	 * The classes the pool imports and those they reach through superclasses and relationships, by
	 * qualified name (with null for one the repository does not hold).
	 */
	TreeMap reach(Model.Pool pool) throws Exception {
		TreeMap result = new TreeMap();
		LinkedList todo = new LinkedList();
		for (Iterator i = pool.getImports() == null ? todo.iterator() : pool.getImports().getChildren().iterator(); i.hasNext();) {
			Object node = i.next();
			if (node instanceof Model.ImportClass)
				todo.add(((Model.ImportClass) node).getClazz());
			else if (node instanceof Model.ImportPackage) {
				String pkg = ((Model.ImportPackage) node).getPackage();
				for (Iterator c = mRepository.getClasses(mRepository.getPackage(pkg)).iterator(); c.hasNext();)
					todo.add(pkg + "." + ((RepositoryNode) c.next()).getName());
			}
		}
		while (!todo.isEmpty()) {
			String name = (String) todo.removeFirst();
			if (name == null || result.containsKey(name))
				continue;
			Model.ClassDescriptor clazz = (Model.ClassDescriptor) find(Repository.CLASS, name);
			result.put(name, clazz);
			if (clazz == null)
				continue;
			if (clazz.getSuper() != null)
				todo.add(qualify(clazz.getSuper(), clazz.getPackage()));
			for (Iterator r = clazz.getRelations().iterator(); r.hasNext();) {
				Model.Relationship relationship = (Model.Relationship) r.next();
				if (relationship.getTo() != null)
					todo.add(qualify(relationship.getTo(), clazz.getPackage()));
			}
		}
		return result;
	}
}
