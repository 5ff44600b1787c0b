package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.util.Progress;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * This is a class to import a DB-schema using jdbc.
 */
public class SchemaImporter 
{

	Connection mConnection;
	Progress mProgress;


	/**
	 * Constructs and initializes a SchemaImporter.
	 * @param connection the Connection to the database
	 * @param progress a Progress-Object to indicate the work progress
	 */
	public SchemaImporter(Connection connection, Progress progress) {
		mConnection = connection;
		mProgress = progress;
	}


	/**
	 * Fetches the table's and column's meta-data from
	 * a database an returns it as a TableDescriptor[].
	 * @param schema the schema within the database, from 
	 * which the tables have to be fetched
	 * @return a TableDescriptor[] containing all tables of
	 * the given schema in the database
	 */
	public Model.TableDescriptor[] fetchTables(String schema)
		throws Throwable
		{
		// The connection is closed also when fetching fails.
		try {
			mProgress.message("get metadata");
			DatabaseMetaData meta = mConnection.getMetaData();
			mProgress.message("fetch tables");
			ArrayList tables = new ArrayList();
			ResultSet result = meta.getTables(
				null, schema, null, new String[] { "TABLE" });
			while (result.next()) {
				// The database's own names look up the columns and keys; the model gets them upper-cased.
				String tableName = result.getString("TABLE_NAME");
				String tableSchema = result.getString("TABLE_SCHEM");
				String name = tableName.toUpperCase();
				String schemaString = tableSchema;
				if (schemaString != null) {
					if (schemaString.length() == 0) {
						// An empty schema is treated as no schema, so the qualified name carries no
						// empty prefix.
						schemaString = null;
					}
					else {
						schemaString = schemaString.toUpperCase();
					}
				}
				Model.TableDescriptor table = new Model.TableDescriptor();
				tables.add(table);
				table.setName(name);
				table.setSchema(schemaString);
				mProgress.message(
					new StringBuffer()
						.append("import table \"")
						.append(table.getQualifiedName())
						.append("\"")
						.toString());
				
				ResultSet columns = null;
				try {
					columns =
						meta.getColumns(null, tableSchema, tableName, null);
					while (columns.next()) {
						String columnName =
							columns.getString("COLUMN_NAME").toUpperCase();

						short jdbcType = columns.getShort("DATA_TYPE");
						int nullable = columns.getInt("NULLABLE");
					
						// The constructor is given the table, and later table.getColumn lookups depend
						// on it registering the column there.
						Model.ColumnDescriptor column = new Model.ColumnDescriptor(table);
						column.setName(columnName);
						column.setJdbcType(jdbcType);
						// Only columnNullable (1) counts as nullable. columnNoNulls (0) does not, and
						// neither does an unknown nullability.
						column.setNull(nullable == DatabaseMetaData.columnNullable);
					}
				}
				catch (SQLException ex) {
					System.out.println(
						new StringBuffer().append("##### ").append(ex.getMessage()).toString());
				}
				finally {
					if (columns != null) {
						columns.close();
					}
				}

				ResultSet unique = null;
				try {
					// unique=true asks only for unique indexes. A driver that refuses the call simply
					// leaves every column non-unique.
					unique = meta.getIndexInfo(null, tableSchema, tableName, true, false);
				}
				catch (SQLException ex) {
					// ignored
				}
			
				if (unique != null) {
					try {
						while (unique.next()) {
							// Index rows with a null column name, such as statistics rows, are
							// skipped.
							String columnName = unique.getString("COLUMN_NAME");
							if (columnName != null) {
								columnName = columnName.toUpperCase();
								Model.ColumnDescriptor column = table.getColumn(columnName);
								if (column != null) {
									column.setUnique(true);
								}
							}
						}
					}
					catch (SQLException ex) {
						// ignored
					}
					finally {
						unique.close();
					}
				}

				// This runs after the unique pass, so a key column ends up both unique and primary.
				ResultSet primary = meta.getPrimaryKeys(null, tableSchema, tableName);
				try {
					while (primary.next()) {
						String columnName =
							primary.getString("COLUMN_NAME").toUpperCase();
						Model.ColumnDescriptor column = table.getColumn(columnName);
						if (column != null) {
							column.setPrimaryKey(true);
						}
					}
				}
				catch (SQLException ex) {
					// ignored
				}
				finally {
					primary.close();
				}
			}

			result.close();
			return (Model.TableDescriptor[]) tables.toArray(
				new Model.TableDescriptor[tables.size()]);
		}
		finally {
			mConnection.close();
		}
	}
}
