/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.PropertyAdapter (not served by any
 * registry), written from its callers: reads and writes one property of a node for an editor, and
 * tells its observers of each change. It also checks that a reference names what exists.
 */
package com.raltetro.quasar.xml.gui;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.Property;

import java.util.Observable;

public class PropertyAdapter extends Observable {
	private final Node mNode;
	private final Property mProperty;
	private String mError;

	public PropertyAdapter(Node node, Property property) {
		mNode = node;
		mProperty = property;
	}

	public Object getValue() throws Exception {
		return mProperty.getValue(mNode);
	}

	public void setValue(Object value) throws Exception {
		mProperty.setValue(mNode, value);
		setChanged();
		notifyObservers(value);
	}

	/**
	 * Whether the value is given when required (a name, the "to" of a relationship) and names what
	 * exists: with a Repository under "repository",
	 * the package ("package"), class ("to", "extends", "class", as "pkg.Name") or attribute type
	 * ("type"); in the tables of the enclosing pool, the table ("table", "parent-table") or the
	 * column ("...column", as "table.column"). The error is kept for getErrorDescription.
	 */
	public boolean isValid(Keywords arguments) {
		mError = null;
		try {
			Object value = getValue();
			if (value != null)
				check(value.toString(), arguments == null ? null : arguments.getValue("repository"));
			else if (mProperty.getName().equals("name") || mProperty.getName().equals("to"))
				mError = "no " + mProperty.getName() + " given";
		} catch (Exception e) {
			mError = e.getMessage();
		}
		return mError == null;
	}

	private void check(String value, Object store) throws Exception {
		String name = mProperty.getName();
		int dot = value.lastIndexOf('.');
		String head = value.substring(0, Math.max(dot, 0));
		String tail = value.substring(dot + 1);
		if (store instanceof Repository) {
			Repository repository = (Repository) store;
			repository.begin();
			try {
				if (name.equals("package"))
					repository.getPackage(value);
				else if (name.equals("type"))
					repository.getType(repository.getPackage(head), tail);
				else if (name.equals("to") || name.equals("extends") || name.equals("class"))
					repository.getClass(repository.getPackage(head), tail);
			} finally {
				repository.commit();
			}
		}
		boolean column = name.endsWith("column");
		if (column || name.equals("table") || name.equals("parent-table")) {
			Node pool = mNode;
			while (pool != null && !(pool instanceof Model.Pool))
				pool = pool.getParent();
			Model.Tables tables = pool == null ? null : ((Model.Pool) pool).getTables();
			Model.TableDescriptor table = tables == null ? null : tables.getTable(column ? head : value);
			if (table == null)
				throw new Exception("no table " + (column ? head : value));
			if (column && table.getColumn(tail) == null)
				throw new Exception("no column " + value);
		}
	}

	/**
	 * Why the last check failed; null when it passed.
	 */
	public String getErrorDescription() {
		return mError;
	}

	/**
	 * The property's documentation: none is kept here.
	 */
	public String getToolTipText() {
		return null;
	}
}
