/*
 * Compares tables read from a database with the tables of the current data model and reports every
 * difference to an ExplorerTask. diff starts at the table sets: tables are matched by map key, and
 * each matched pair has its columns matched by key in the same way. Tables or columns found only
 * in the database become warnings; those found only in the model become errors that carry the
 * model object. Matched columns are checked for primary key, JDBC type, uniqueness and
 * nullability. Progress messages name each table and column as it is compared.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.util.Progress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Stellt eine Methode zum abgleichen eines Datenbankbanks
 * mit dem Datenmodell zur Verfügung.
 */
public class SchemaDiff {

	public SchemaDiff() {
	}
	
	/**
	 * Both table sets are dereferenced directly, and the task supplies the Progress as well as
	 * collecting results.
	 */
	public void diff(Model.Tables dbTables, Model.Tables currentTables, ExplorerTask task)
		throws Exception {
		compareTables(task, task.getProgress(), dbTables, currentTables);
	}

	/**
	 * Builds the table's qualified name, a dot and the column name. The column's parent must be a
	 * TableDescriptor or the cast fails.
	 */
	private String getQualifiedColumnName(Model.ColumnDescriptor column) {
		return new StringBuffer()
			.append(((Model.TableDescriptor) column.getParent()).getQualifiedName())
			.append(".")
			.append(column.getName())
			.toString();
	}

	/**
	 * Static, so every instance shares one converter from JDBC type codes to names.
	 */
	static Model.JDBCTypeConverter sJDBCTypeConverter = new Model.JDBCTypeConverter();

	static String getJDBCName(int jdbc) {
		return (String) sJDBCTypeConverter.get(new Integer(jdbc));
	}

	private void compareColumns(
		ExplorerTask task,
		Progress progress,
		Model.ColumnDescriptor dbColumn,
		Model.ColumnDescriptor currentColumn)
		throws Exception {
		progress.message(
			new StringBuffer()
				.append("compare columns \"")
				.append(dbColumn.getName())
				.append("\"")
				.toString());

		// Messages state the model's value as the expected one. Example: the database marks the
		// column as a key but the model does not, giving "expected T.C to be a nonprimary key".
		if (dbColumn.isPrimaryKey() != currentColumn.isPrimaryKey()) {

			task.addError(new ModelException(new StringBuffer()
				.append("expected ")
				.append(getQualifiedColumnName(dbColumn))
				.append(" to be a ")
				.append(currentColumn.isPrimaryKey() ? "" : "non")
				.append("primary key")
				.toString(), currentColumn));
		}

		if (dbColumn.getJdbcType() != currentColumn.getJdbcType()) {

			task.addError(new ModelException(new StringBuffer()
				.append("expected type ")
				.append(getJDBCName(currentColumn.getJdbcType()))
				.append(" for ")
				.append(getQualifiedColumnName(dbColumn))
				.append(" got ")
				.append(getJDBCName(dbColumn.getJdbcType()))
				.toString(), currentColumn));

		}

		// A column that the database marks unique is not reported when the model makes it a
		// primary key. Example: db unique, model not unique but primary key gives no error. The
		// reverse case, model unique and db not, is still reported.
		if (dbColumn.isUnique() != currentColumn.isUnique()
			&& !(dbColumn.isUnique() && currentColumn.isPrimaryKey())) {

			task.addError(new ModelException(new StringBuffer()
				.append("expected ")
				.append(getQualifiedColumnName(dbColumn))
				.append(" to be ")
				.append(currentColumn.isUnique() ? "" : "non")
				.append("unique")
				.toString(), currentColumn));
		}

		// Example: the model allows null but the database does not, giving "expected T.C to allow
		// null-values".
		if (dbColumn.isNull() != currentColumn.isNull()) {

			task.addError(new ModelException(new StringBuffer()
				.append("expected ")
				.append(getQualifiedColumnName(dbColumn))
				.append(" to ")
				.append(currentColumn.isNull() ? "" : "dis")
				.append("allow null-values")
				.toString(), currentColumn));
		}

	}

	private void compareTables(
		ExplorerTask task,
		Progress progress,
		Model.TableDescriptor dbTable,
		Model.TableDescriptor currentTable)
		throws Exception {
		progress.message(
			new StringBuffer()
				.append("compare tables ")
				.append(dbTable.getQualifiedName())
				.toString());
		// The first loop compares every key present in both maps and records it here. So in the
		// second loop the compare branch is always skipped, and that loop only reports model-only
		// columns.
		HashSet checked = new HashSet();

		HashMap db = dbTable.getColumns();
		HashMap current = currentTable.getColumns();

		for (Iterator dbKeys = db.keySet().iterator(); dbKeys.hasNext();) {
			String dbKey = (String) dbKeys.next();
			if (current.containsKey(dbKey)) {
				if (!checked.contains(dbKey)) {
					compareColumns(
						task,
						progress,
						dbTable.getColumn(dbKey),
						currentTable.getColumn(dbKey));
					checked.add(dbKey);
				}
			} else {
				// Extra database columns are only warnings, while model columns missing from the
				// database become errors tied to the model column.
				task.addWarning(
					new StringBuffer()
						.append("column only in database \"")
						.append(dbKey)
						.append("\"")
						.toString());
			}
		}

		for (Iterator keys = current.keySet().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			if (db.containsKey(key)) {
				if (!checked.contains(key)) {
					compareColumns(
						task,
						progress,
						dbTable.getColumn(key),
						currentTable.getColumn(key));
					checked.add(key);
				}
			} else {
				task.addError(
					new ModelException(
						new StringBuffer()
							.append("nonexistent column \"")
							.append(key)
							.append("\"")
							.toString(),
						currentTable.getColumn(key)));
			}
		}

	}

	/**
	 * The same two-pass scheme as for columns, one level up. Each table present in both sets is
	 * compared exactly once, through the column overload.
	 */
	private void compareTables(
		ExplorerTask task,
		Progress progress,
		Model.Tables dbTables,
		Model.Tables currentTables)
		throws Exception {
		HashSet checked = new HashSet();

		HashMap db = dbTables.getTables();
		HashMap current = currentTables.getTables();

		for (Iterator dbKeys = db.keySet().iterator(); dbKeys.hasNext();) {
			String dbKey = (String) dbKeys.next();
			if (current.containsKey(dbKey)) {
				if (!checked.contains(dbKey)) {
					compareTables(
						task,
						progress,
						dbTables.getTable(dbKey),
						currentTables.getTable(dbKey));
					checked.add(dbKey);
				}
			} else {
				task.addWarning(
					new StringBuffer()
						.append("table only in database \"")
						.append(dbKey)
						.append("\"")
						.toString());
			}

		}

		for (Iterator keys = current.keySet().iterator(); keys.hasNext();) {
			String key = (String) keys.next();
			if (db.containsKey(key)) {
				if (!checked.contains(key)) {
					compareTables(
						task,
						progress,
						dbTables.getTable(key),
						currentTables.getTable(key));
					checked.add(key);
				}
			} else {
				task.addError(
					new ModelException(
						new StringBuffer()
							.append("nonexistent table \"")
							.append(key)
							.append("\"")
							.toString(),
						currentTables.getTable(key)));
			}
		}

	}
}
