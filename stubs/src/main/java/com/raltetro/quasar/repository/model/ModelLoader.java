/*
 * Stand-in for the framework's com.raltetro.quasar.repository.model.ModelLoader (not served by any registry): loads a pool and the classes it reaches into the persistence model.
 */
package com.raltetro.quasar.repository.model;

import com.raltetro.quasar.persistence.implementation.TypeRegistry;
import com.raltetro.quasar.persistence.model.StandardPersistenceModelManager;

public class ModelLoader {
	public Model.Pool mPoolNode;

	public ModelLoader(Repository repository, StandardPersistenceModelManager manager, TypeRegistry registry) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}

	public void pushPool(String name) {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}

	public void load() throws Exception {
		throw new UnsupportedOperationException("not yet: Modelers Workbench: Generate Java, Generate Schema, Extract Schema, Data Browser, syntax colouring");
	}
}
