/*
 * Stand-in for the framework's com.raltetro.quasar.dataview.DataView (not served by any registry),
 * written from its caller: the view of the persistent objects of a type, made with the keywords
 * persistenceManager, transactionManager (a UserTransaction) and type (its TypeDescriptor). It
 * shows the rows of the type's table, read in a transaction through the persistence manager, or
 * why they could not be read.
 */
package com.raltetro.quasar.dataview;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.persistence.implementation.PersistenceManager;
import com.raltetro.quasar.persistence.model.TypeDescriptor;
import com.raltetro.quasar.view.implementation.swing.SwingView;

import java.sql.ResultSet;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.transaction.UserTransaction;

public class DataView extends SwingView {
	public DataView(Keywords arguments) {
		super(arguments);
	}

	public Object makeVisualRepresentation() {
		DefaultTableModel rows = new DefaultTableModel();
		try {
			read(rows);
		} catch (Exception e) {
			rows.setColumnCount(0);
			rows.addColumn("error", new Object[] { e.getMessage() });
		}
		return new JScrollPane(new JTable(rows));
	}

	private void read(DefaultTableModel rows) throws Exception {
		TypeDescriptor type = (TypeDescriptor) mArguments.getValue("type");
		UserTransaction transaction = (UserTransaction) mArguments.getValue("transactionManager");
		if (type.getTable() == null)
			throw new Exception(type.getName() + " is mapped to no table");
		transaction.begin();
		try {
			ResultSet result = ((PersistenceManager) mArguments.getValue("persistenceManager")).prepareStatement(
				"SELECT * FROM \"" + type.getTable().replace(".", "\".\"") + "\"").executeQuery();
			for (int i = 1; i <= result.getMetaData().getColumnCount(); i++)
				rows.addColumn(result.getMetaData().getColumnLabel(i));
			while (result.next()) {
				Object[] row = new Object[rows.getColumnCount()];
				for (int i = 0; i < row.length; i++)
					row[i] = result.getObject(i + 1);
				rows.addRow(row);
			}
			result.close();
		} finally {
			transaction.commit();
		}
	}
}
