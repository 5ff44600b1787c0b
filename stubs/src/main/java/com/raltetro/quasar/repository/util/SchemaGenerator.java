/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.SchemaGenerator (not served by
 * any registry): derives the tables and mappings of a pool's classes.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.xml.Node;

import java.util.Collection;
import java.util.List;

public class SchemaGenerator {
	public SchemaGenerator(RepositoryNode pool, DatabaseMapper mapper, String oidName, String oidType, String tidName,
		int tidType, boolean artificialPKs, Progress progress) {
		throw new UnsupportedOperationException(NotYet.GENERATORS);
	}

	public void setSchema(String schema) {
	}

	public void generate() throws Exception {
	}

	public List getWarnings() {
		return null;
	}

	public Collection getModifiedNodes() {
		return null;
	}

	public Node getPoolNode() {
		return null;
	}
}
