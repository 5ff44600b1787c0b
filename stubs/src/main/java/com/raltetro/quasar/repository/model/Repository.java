/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.Repository (not served by any
 * registry), written from its callers: a store of pools, packages, classes ("entity-type") and
 * attribute types ("type"), one XML text each; classes and types belong to a package. A subclass
 * keeps the texts somewhere (see filesystem.Repository, persistent.Repository): it loads them
 * all through put() and writes each change through store(). Reads and changes are bracketed by
 * begin() and commit(), which nest; the outermost commit writes the changes made since.
 */
package com.raltetro.quasar.repository.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.TreeMap;

public abstract class Repository {
	public static final String POOL = "pool";
	public static final String PACKAGE = "package";
	public static final String CLASS = "entity-type";
	public static final String TYPE = "type";

	private final TreeMap mNodes = new TreeMap();
	private final LinkedHashSet mChanged = new LinkedHashSet();
	private int mDepth;

	/**
	 * Writes one text (null removes it) under its kind, package ("" for pools and packages) and
	 * name.
	 */
	protected abstract void store(String type, String pkg, String name, String text) throws Exception;

	/**
	 * Called once all changes of a commit have been stored.
	 */
	protected void flush() throws Exception {
	}

	private static String key(String type, String pkg, String name) {
		return type + '\0' + (pkg == null ? "" : pkg) + '\0' + name;
	}

	private static String key(RepositoryNode node) {
		return key(node.mType, node.mParent == null ? "" : node.mParent.mName, node.mName);
	}

	/**
	 * Adds or replaces a node without marking it changed: used by subclasses while loading. A
	 * class or type needs its package, which is added empty when missing.
	 */
	protected synchronized RepositoryNode put(String type, String pkg, String name, String text) {
		RepositoryNode parent = null;
		if (CLASS.equals(type) || TYPE.equals(type)) {
			parent = (RepositoryNode) mNodes.get(key(PACKAGE, "", pkg));
			if (parent == null)
				parent = put(PACKAGE, "", pkg, "<package name=\"" + pkg + "\"/>");
		}
		RepositoryNode node = (RepositoryNode) mNodes.get(key(type, pkg, name));
		if (node == null)
			mNodes.put(key(type, pkg, name), node = new RepositoryNode(this, type, parent, name, text));
		node.mText = text;
		return node;
	}

	/**
	 * Makes a new node (a pool or package with pkg null) and keeps it as a change.
	 */
	public synchronized RepositoryNode create(String type, RepositoryNode pkg, String name, String text)
		throws RepositoryException {
		String pkgName = pkg == null ? "" : pkg.mName;
		if (mNodes.containsKey(key(type, pkgName, name)))
			throw new RepositoryException(type + " " + name + " exists");
		RepositoryNode node = put(type, pkgName, name, text);
		mChanged.add(node);
		return node;
	}

	public synchronized void begin() throws RepositoryException {
		mDepth++;
	}

	public synchronized void commit() throws RepositoryException {
		if (mDepth == 0)
			throw new RepositoryException("commit without begin");
		if (--mDepth > 0 || mChanged.isEmpty())
			return;
		try {
			for (Iterator i = mChanged.iterator(); i.hasNext();) {
				RepositoryNode node = (RepositoryNode) i.next();
				String pkg = node.mParent == null ? "" : node.mParent.mName;
				store(node.mType, pkg, node.mName, mNodes.get(key(node)) == node ? node.mText : null);
			}
			flush();
			mChanged.clear();
		} catch (Exception e) {
			throw new RepositoryException("cannot store the repository: " + e.getMessage(), e);
		}
	}

	synchronized void changed(RepositoryNode node) {
		mChanged.add(node);
	}

	/**
	 * The old name is removed from the store and the new one written, both at commit.
	 */
	synchronized void rename(RepositoryNode node, String name) throws RepositoryException {
		String pkg = node.mParent == null ? "" : node.mParent.mName;
		if (mNodes.containsKey(key(node.mType, pkg, name)))
			throw new RepositoryException(node.mType + " " + name + " exists");
		if (PACKAGE.equals(node.mType) && !children(node).isEmpty())
			throw new RepositoryException("package " + node.mName + " is not empty");
		mNodes.remove(key(node));
		mChanged.add(new RepositoryNode(this, node.mType, node.mParent, node.mName, null));
		node.mName = name;
		mNodes.put(key(node), node);
		mChanged.add(node);
	}

	/**
	 * Removes the node (a package with all it holds).
	 */
	public synchronized void delete(RepositoryNode node) throws RepositoryException {
		for (Iterator i = children(node).iterator(); i.hasNext();)
			delete((RepositoryNode) i.next());
		mNodes.remove(key(node));
		mChanged.add(node);
	}

	/**
	 * Removes everything.
	 */
	public synchronized void zap() throws RepositoryException {
		begin();
		try {
			for (Iterator i = list(POOL, null).iterator(); i.hasNext();)
				delete((RepositoryNode) i.next());
			for (Iterator i = list(PACKAGE, null).iterator(); i.hasNext();)
				delete((RepositoryNode) i.next());
		} finally {
			commit();
		}
	}

	private List children(RepositoryNode pkg) {
		List result = list(CLASS, pkg);
		result.addAll(list(TYPE, pkg));
		return result;
	}

	/**
	 * The nodes of one kind, in name order; classes and types of the package only.
	 */
	private synchronized List list(String type, RepositoryNode pkg) {
		ArrayList result = new ArrayList();
		for (Iterator i = mNodes.values().iterator(); i.hasNext();) {
			RepositoryNode node = (RepositoryNode) i.next();
			if (node.mType.equals(type) && (pkg == null || node.mParent == pkg))
				result.add(node);
		}
		return result;
	}

	private synchronized RepositoryNode find(String type, String pkg, String name) throws RepositoryException {
		RepositoryNode node = (RepositoryNode) mNodes.get(key(type, pkg, name));
		if (node == null)
			throw new RepositoryException("no " + type + " " + (pkg.length() == 0 ? "" : pkg + ".") + name);
		return node;
	}

	public Collection getPools() throws RepositoryException {
		return list(POOL, null);
	}

	public Collection getPackages() throws RepositoryException {
		return list(PACKAGE, null);
	}

	public List getClasses(RepositoryNode pkg) throws RepositoryException {
		return list(CLASS, pkg);
	}

	public Collection getTypes(RepositoryNode pkg) throws RepositoryException {
		return list(TYPE, pkg);
	}

	public RepositoryNode getPool(String name) throws RepositoryException {
		return find(POOL, "", name);
	}

	public RepositoryNode getPackage(String name) throws RepositoryException {
		return find(PACKAGE, "", name);
	}

	public RepositoryNode getClass(RepositoryNode pkg, String name) throws RepositoryException {
		return find(CLASS, pkg.mName, name);
	}

	public RepositoryNode getType(RepositoryNode pkg, String name) throws RepositoryException {
		return find(TYPE, pkg.mName, name);
	}
}
