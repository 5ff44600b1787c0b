/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.ModelChecker (not served by any
 * registry): checks the pushed pools, packages and classes of a repository. Errors (ModelException)
 * are references that lead nowhere: a superclass, attribute type or relationship target that the
 * repository lacks, an inverse the target lacks, a property named twice, a type with no kind, a
 * pool's import of a missing package or class, a mapping of a missing class, table, attribute or
 * column. Warnings (ModelWarning) are a class without a primary key and an inverse that does not
 * name the relationship back. Each is about the node it concerns, in the document read for it.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasarx.modelersworkbench.ModelWarning;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public class ModelChecker {
	private final Repository mRepository;
	private final Progress mProgress;
	private final ModelReader mReader;
	private final ArrayList mNodes = new ArrayList();
	private final ArrayList mErrors = new ArrayList();
	private final ArrayList mWarnings = new ArrayList();

	public ModelChecker(Repository repository, Progress progress) throws Exception {
		mRepository = repository;
		mProgress = progress;
		mReader = new ModelReader(repository);
	}

	public void pushPool(String name) throws Exception {
		mNodes.add(mRepository.getPool(name));
	}

	/**
	 * The package's classes and attribute types.
	 */
	public void pushPackage(String name) throws Exception {
		RepositoryNode pkg = mRepository.getPackage(name);
		mNodes.addAll(mRepository.getClasses(pkg));
		mNodes.addAll(mRepository.getTypes(pkg));
	}

	public void pushClass(String qualifiedName) throws Exception {
		int dot = qualifiedName.lastIndexOf('.');
		mNodes.add(mRepository.getClass(mRepository.getPackage(qualifiedName.substring(0, Math.max(dot, 0))),
			qualifiedName.substring(dot + 1)));
	}

	public void check() throws Exception {
		for (Iterator i = mNodes.iterator(); i.hasNext();) {
			RepositoryNode node = (RepositoryNode) i.next();
			String pkg = node.getParent() == null ? "" : node.getParent().getName();
			mProgress.message("check " + node.getType() + " " + (pkg.length() == 0 ? "" : pkg + ".") + node.getName());
			Node root = read(node);
			if (root instanceof Model.ClassDescriptor)
				checkClass((Model.ClassDescriptor) root, pkg);
			else if (root instanceof Model.AttributeType)
				checkType((Model.AttributeType) root, pkg);
			else if (root instanceof Model.Pool)
				checkPool((Model.Pool) root);
		}
	}

	private Node read(RepositoryNode node) throws Exception {
		try {
			return mReader.parse(node);
		} catch (Exception e) {
			mErrors.add(new ModelException("cannot read " + node.getType() + " \"" + node.getName() + "\": " + e.getMessage()));
			return null;
		}
	}

	private void error(String message, Node context) {
		mErrors.add(new ModelException(message, context));
	}

	/**
	 * The class or attribute type a reference names: "pkg.Name", or Name in the package pkg; null
	 * when there is none.
	 */
	private Node find(String type, String reference, String pkg) {
		return reference == null || reference.length() == 0 ? null : mReader.find(type, ModelReader.qualify(reference, pkg));
	}

	private void checkClass(Model.ClassDescriptor c, String pkg) throws Exception {
		if (c.mPackage == null)
			c.mPackage = pkg;
		String superclass = c.getSuper();
		if (superclass != null && superclass.length() > 0 && find(Repository.CLASS, superclass, pkg) == null)
			error("unknown superclass \"" + superclass + "\"", c);
		HashSet names = new HashSet();
		boolean key = false;
		Model.Properties properties = c.getProperties();
		for (Iterator i = properties == null ? new ArrayList().iterator() : properties.getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (!(child instanceof Model.Property))
				continue;
			Model.Property property = (Model.Property) child;
			if (!names.add(property.getName()))
				error("property \"" + property.getName() + "\" defined twice", property);
			if (property instanceof Model.Attribute) {
				Model.Attribute attribute = (Model.Attribute) property;
				key |= attribute.isPrimaryKey();
				if (find(Repository.TYPE, attribute.getType(), pkg) == null)
					error("unknown type \"" + attribute.getType() + "\"", attribute);
			} else if (property instanceof Model.Relationship)
				checkRelationship((Model.Relationship) property, pkg);
		}
		if (!key && (superclass == null || superclass.length() == 0))
			mWarnings.add(new ModelWarning("class \"" + c.getQualifiedName() + "\" has no primary key", c));
	}

	private void checkRelationship(Model.Relationship relationship, String pkg) throws Exception {
		Node target = find(Repository.CLASS, relationship.getTo(), pkg);
		if (target == null) {
			error("unknown class \"" + relationship.getTo() + "\"", relationship);
			return;
		}
		String inverse = relationship.getInverse();
		if (inverse == null || inverse.length() == 0)
			return;
		Model.Relationship other = target instanceof Model.ClassDescriptor
			? ((Model.ClassDescriptor) target).getRelationship(inverse) : null;
		if (other == null)
			error("no relationship \"" + inverse + "\" in class \"" + relationship.getTo() + "\"", relationship);
		else if (!relationship.getName().equals(other.getInverse()))
			mWarnings.add(new ModelWarning("relationship \"" + inverse + "\" of \"" + relationship.getTo()
				+ "\" is not the inverse of \"" + relationship.getName() + "\"", relationship));
	}

	private void checkType(Model.AttributeType type, String pkg) {
		if (type.mPackage == null)
			type.mPackage = pkg;
		Node kind = type.getSpecializer();
		if (kind == null)
			error("type \"" + type.getName() + "\" is no text, number, binary or composite", type);
		else if (kind instanceof Model.Composite)
			for (Iterator i = ((Model.Composite) kind).getAttributes().iterator(); i.hasNext();) {
				Model.Attribute attribute = (Model.Attribute) i.next();
				if (find(Repository.TYPE, attribute.getType(), pkg) == null)
					error("unknown type \"" + attribute.getType() + "\"", attribute);
			}
	}

	private void checkPool(Model.Pool pool) throws Exception {
		Model.Import imports = pool.getImports();
		for (Iterator i = imports == null ? new ArrayList().iterator() : imports.getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof Model.ImportPackage) {
				String name = ((Model.ImportPackage) child).getPackage();
				try {
					mRepository.getPackage(name);
				} catch (RepositoryException e) {
					error("unknown package \"" + name + "\"", (Node) child);
				}
			} else if (child instanceof Model.ImportClass && find(Repository.CLASS, ((Model.ImportClass) child).getClazz(), "") == null)
				error("unknown class \"" + ((Model.ImportClass) child).getClazz() + "\"", (Node) child);
		}
		Model.ORMapping mapping = pool.getORMapping();
		for (Iterator i = mapping == null ? new ArrayList().iterator() : mapping.getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (child instanceof Model.MapClass)
				checkMapping((Model.MapClass) child, pool.getTables());
		}
	}

	private void checkMapping(Model.MapClass map, Model.Tables tables) throws Exception {
		Node root = find(Repository.CLASS, map.getClazz(), "");
		if (root == null)
			error("unknown class \"" + map.getClazz() + "\"", map);
		Model.TableDescriptor table = tables == null || map.getTable() == null ? null : tables.getTable(map.getTable());
		if (map.getTable() != null && table == null)
			error("unknown table \"" + map.getTable() + "\"", map);
		for (Iterator i = map.getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (!(child instanceof Model.MapAttribute))
				continue;
			Model.MapAttribute attribute = (Model.MapAttribute) child;
			if (root instanceof Model.ClassDescriptor && ((Model.ClassDescriptor) root).getAttribute(attribute.mAttribute) == null)
				error("no attribute \"" + attribute.mAttribute + "\" in class \"" + map.getClazz() + "\"", attribute);
			if (table != null && table.getColumn(attribute.mColumn) == null)
				error("no column \"" + attribute.mColumn + "\" in table \"" + map.getTable() + "\"", attribute);
		}
	}

	public boolean foundErrors() {
		return !mErrors.isEmpty();
	}

	public ArrayList getErrors() {
		return mErrors;
	}

	public boolean foundWarnings() {
		return !mWarnings.isEmpty();
	}

	public ArrayList getWarnings() {
		return mWarnings;
	}
}
