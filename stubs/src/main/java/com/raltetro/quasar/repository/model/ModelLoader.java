/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.ModelLoader (not served by any
 * registry), written from its callers: loads each pushed pool from a repository, and the classes
 * it imports (every class of an <import-package>, and each <import-class>), into a persistence
 * model manager and type registry. Each class becomes a type of that pool, named by its package
 * and name, with a property per attribute (typed by its attribute type) and per relationship
 * (typed by the class it leads to), and the table its pool's <map-class> maps it to. The last pool
 * loaded is mPoolNode.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.PropertyDescriptor;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.xml.Node;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

public class ModelLoader {
	public Model.Pool mPoolNode;

	private final Repository mRepository;
	private final StandardPersistenceModelManager mModelManager;
	private final TypeRegistry mTypeRegistry;
	private final ArrayList mPools = new ArrayList();

	public ModelLoader(Repository repository, StandardPersistenceModelManager manager, TypeRegistry registry) {
		mRepository = repository;
		mModelManager = manager;
		mTypeRegistry = registry;
	}

	public void pushPool(String name) {
		mPools.add(name);
	}

	public void load() throws Exception {
		for (Iterator p = mPools.iterator(); p.hasNext();) {
			String pool = (String) p.next();
			mPoolNode = (Model.Pool) parse(mRepository.getPool(pool));
			if (mPoolNode.getImports() == null)
				continue;
			for (Iterator i = mPoolNode.getImports().getChildren().iterator(); i.hasNext();) {
				Node child = (Node) i.next();
				if (child instanceof Model.ImportPackage) {
					RepositoryNode pkg = mRepository.getPackage(((Model.ImportPackage) child).getPackage());
					for (Iterator c = mRepository.getClasses(pkg).iterator(); c.hasNext();)
						loadClass(pool, pkg.getName(), (RepositoryNode) c.next());
				} else if (child instanceof Model.ImportClass) {
					String name = ((Model.ImportClass) child).getClazz();
					String pkg = name.substring(0, Math.max(name.lastIndexOf('.'), 0));
					loadClass(pool, pkg, mRepository.getClass(mRepository.getPackage(pkg),
						name.substring(name.lastIndexOf('.') + 1)));
				}
			}
		}
	}

	private Node parse(RepositoryNode node) throws Exception {
		return new Model().parse(new StringReader((String) node.getData(String.class)));
	}

	private void loadClass(String pool, String pkg, RepositoryNode node) throws Exception {
		Model.ClassDescriptor clazz = (Model.ClassDescriptor) parse(node);
		ArrayList properties = new ArrayList();
		for (Iterator i = clazz.getAttributes().iterator(); i.hasNext();) {
			Model.Attribute attribute = (Model.Attribute) i.next();
			properties.add(new PropertyDescriptor(attribute.getName(), attribute.getType()));
		}
		for (Iterator i = clazz.getRelations().iterator(); i.hasNext();) {
			Model.Relationship relationship = (Model.Relationship) i.next();
			properties.add(new PropertyDescriptor(relationship.getName(), relationship.getTo()));
		}
		TypeDescriptor type = new TypeDescriptor(pkg + "." + node.getName(), pool,
			(PropertyDescriptor[]) properties.toArray(new PropertyDescriptor[0]));
		if (mPoolNode.getORMapping() != null)
			for (Iterator i = mPoolNode.getORMapping().getChildren().iterator(); i.hasNext();) {
				Object map = i.next();
				if (map instanceof Model.MapClass && type.getName().equals(((Model.MapClass) map).getClazz()))
					type.setTable(((Model.MapClass) map).getTable());
			}
		mModelManager.addTypeDescriptor(type);
		mTypeRegistry.registerType(type);
	}
}
