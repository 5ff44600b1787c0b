/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.DDLExtractor (not served by any
 * registry): writes the CREATE TABLE statements of a pool's tables.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.util.Progress;

import java.io.PrintWriter;

public class DDLExtractor {
	public DDLExtractor(Repository repository, DatabaseMapper mapper, PrintWriter out, Progress progress) {
		throw new UnsupportedOperationException(NotYet.GENERATORS);
	}

	public void setCreateTableTenmplate(String template) {
	}

	public void pushPool(String name) throws Exception {
	}

	public void extract() throws Exception {
	}
}
