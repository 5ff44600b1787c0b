/*
 * Stand-in for the framework's com.raltetro.quasar.repository.util.DDLExtractor (not served by any
 * registry): writes the CREATE TABLE statements of the pushed pools' tables, one per table from
 * the template: $NAME is the qualified table name, $COLUMNS the column definitions (name, SQL type
 * from the mapper, NOT NULL, UNIQUE) and the primary key, one per line. Names are quoted, so
 * reserved words (ORDER, USER, VALUE...) serve as well.
 */
package com.raltetro.quasar.repository.util;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Progress;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

public class DDLExtractor {
	protected final Repository mRepository;
	protected final DatabaseMapper mMapper;
	protected final PrintWriter mOut;
	protected final Progress mProgress;
	private String mTemplate = "CREATE TABLE $NAME (\n$COLUMNS);";
	private final ArrayList mPools = new ArrayList();

	public DDLExtractor(Repository repository, DatabaseMapper mapper, PrintWriter out, Progress progress) {
		mRepository = repository;
		mMapper = mapper;
		mOut = out;
		mProgress = progress;
	}

	public void setCreateTableTenmplate(String template) {
		mTemplate = template;
	}

	public void pushPool(String name) throws Exception {
		mPools.add(mRepository.getPool(name));
	}

	public void extract() throws Exception {
		ModelReader reader = new ModelReader(mRepository);
		for (Iterator p = mPools.iterator(); p.hasNext();) {
			Model.Pool pool = (Model.Pool) reader.parse((RepositoryNode) p.next());
			if (pool.getTables() == null)
				continue;
			for (Iterator i = pool.getTables().getChildren().iterator(); i.hasNext();) {
				Object table = i.next();
				if (table instanceof Model.TableDescriptor) {
					mProgress.message("table " + ((Model.TableDescriptor) table).getQualifiedName());
					statement(createTable((Model.TableDescriptor) table));
				}
			}
		}
		mOut.flush();
	}

	private String createTable(Model.TableDescriptor table) {
		StringBuffer columns = new StringBuffer();
		StringBuffer keys = new StringBuffer();
		for (Iterator i = table.getChildren().iterator(); i.hasNext();) {
			Object child = i.next();
			if (!(child instanceof Model.ColumnDescriptor))
				continue;
			Model.ColumnDescriptor column = (Model.ColumnDescriptor) child;
			columns.append(columns.length() == 0 ? "  " : ",\n  ").append(quote(column.getName())).append(' ')
				.append(mMapper.getSQLType(column.getJdbcType())).append(column.isNull() ? "" : " NOT NULL")
				.append(column.isUnique() && !column.isPrimaryKey() ? " UNIQUE" : "");
			if (column.isPrimaryKey())
				keys.append(keys.length() == 0 ? "" : ", ").append(quote(column.getName()));
		}
		if (keys.length() > 0)
			columns.append(",\n  PRIMARY KEY (").append(keys).append(')');
		return mTemplate.replace("$NAME", quote(table.getQualifiedName())).replace("$COLUMNS", columns);
	}

	/**
	 * The name, each part between double quotes.
	 */
	static String quote(String name) {
		return "\"" + name.replace(".", "\".\"") + "\"";
	}

	/**
	 * Writes the statement.
	 */
	protected void statement(String sql) throws Exception {
		mOut.println(sql);
		mOut.println();
	}
}
