/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.RepositoryNode (not served by
 * any registry), written from its callers: one pool, package, class ("entity-type") or attribute
 * type ("type") of a repository, holding its XML text. Classes and types have their package as
 * parent. Changes are kept by the repository and written at the outermost commit.
 */
package com.raltetro.quasar.repository.model;

public class RepositoryNode {
	final Repository mRepository;
	final String mType;
	final RepositoryNode mParent;
	String mName;
	String mText;

	RepositoryNode(Repository repository, String type, RepositoryNode parent, String name, String text) {
		mRepository = repository;
		mType = type;
		mParent = parent;
		mName = name;
		mText = text;
	}

	/**
	 * "pool", "package", "entity-type" or "type".
	 */
	public String getType() {
		return mType;
	}

	public String getName() throws RepositoryException {
		return mName;
	}

	public RepositoryNode getParent() throws RepositoryException {
		return mParent;
	}

	/**
	 * The content as the given class: the XML text for String (the only form kept).
	 */
	public Object getData(Class type) throws RepositoryException {
		if (type != String.class)
			throw new RepositoryException("no " + type.getName() + " form of " + mName);
		return mText;
	}

	public void setData(Object data) throws RepositoryException {
		mRepository.changed(this);
		mText = (String) data;
	}

	public void setName(String name) throws RepositoryException {
		mRepository.rename(this, name);
	}

	public Repository getRepository() {
		return mRepository;
	}

	public String toString() {
		return mName;
	}
}
