/*
 * Edits a property naming a column as "table.column", completing from the tables of the nearest
 * Model.Pool ancestor. Choices start as qualified table names, and matching a table's name adds
 * one "table.column" entry per column of that table. Edits go to the PropertyAdapter and are
 * validated in changedValue with adapter.isValid, while followLink selects the matching column
 * node in the same XMLPanel. Table choices are added again each time the panel gets an ancestor.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.xml.Property;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.gui.PropertyAdapter;
import com.raltetro.quasar.xml.gui.PropertyVisualizer;
import com.raltetro.quasar.xml.gui.SignalPanel;
import com.raltetro.quasar.xml.gui.XMLPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Observer;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ColumnReferenceVisualizer extends JPanel implements PropertyVisualizer {
	RepositoryNode				mCurrentPackage;
	PropertyAdapter				mAdapter;
	SignalPanel					mSignalPanel = new SignalPanel();
	LinkButton					mLink = new LinkButton();
	CompletingTextComboBox		mComboBox;
	Keywords					mArguments;
	XMLPanel					mXMLPanel;
	Model.Pool					mPool;
	
	public ColumnReferenceVisualizer(
		XMLPanel panel,
		SimpleNode node,
		Property prop)
	{
		super();

		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		mXMLPanel = panel;
		SimpleNode nd = node;
		
		// mPool ends up null when no ancestor is a Pool, and constructValues then returns an empty
		// array.
		while (nd != null && !(nd instanceof Model.Pool)) {
			nd = (SimpleNode) nd.getParent();
		}
		
		mPool = (Model.Pool) nd;
		add(mSignalPanel);
		add(mLink);
		// mPool must already be set here, since constructValues reads it to build the initial
		// choices.
		add(mComboBox = new CompletingTextComboBox(constructValues(), null) {
			public void handleMatch(String selection) {				
				// Only an exact qualified table name matches: "sales.orders" with columns id and
				// total adds "sales.orders.id" and "sales.orders.total". Non-table children are
				// skipped, and only the first matching table is used.
				for (Iterator j = mPool.getTables().getChildren().iterator();j.hasNext();) {
					Object n = j.next();
					Model.TableDescriptor tbl;
					
					if (!(n instanceof Model.TableDescriptor)) {
						continue;
					}
					
					tbl = (Model.TableDescriptor) n;
					
					if (tbl.getQualifiedName().equals(selection)) {
						String[] values = new String[tbl.getChildren().size()];
						int i = 0;
						
						for (Iterator k = tbl.getChildren().iterator();k.hasNext();) {
							// Every child of a table is expected to be a ColumnDescriptor.
							Model.ColumnDescriptor col = (Model.ColumnDescriptor) k.next();
							String colName = col.getName();
							
							values[i++] = selection + "." + colName;
						}
						
						mComboBox.addValues(values);
						
						return;
					}
				}
			}});
			
		// Created after the combo box, so mAdapter is still null while the combo box is being
		// built.
		mAdapter = new PropertyAdapter(node, prop);
				
		mArguments = new Keywords("repository", "repository");
		Object value = "";
		try {
			value = mAdapter.getValue();
		} catch (Exception e) {
			Main.panic(e);
		}
		
		// The stored text is loaded while the editor is silenced, so the combo box does not
		// overwrite it.
		mComboBox.mEditor.setSilent(true);
		mComboBox.setText(value != null ? value.toString() : "");
		mComboBox.mEditor.setSilent(false);
		// Runs once so the signal and link reflect the loaded value before any edit.
		changedValue();
					
		mLink.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				followLink();
		}});
		
		// Empty text is stored as null, anything else as the text, then validation is refreshed;
		// attribute-only changes are ignored.
		mComboBox.mEditor.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent arg0) {
				
			}

			public void insertUpdate(DocumentEvent arg0) {
				try {
					String value = mComboBox.getText();
					
					mAdapter.setValue(value.length() > 0 ? value : null);
					changedValue();				
				} catch (Exception e) {
					Main.panic(e);
				}
			}

			public void removeUpdate(DocumentEvent arg0) {
				try {
					String value = mComboBox.getText();
					
					mAdapter.setValue(value.length() > 0 ? value : null);
					changedValue();				
				} catch (Exception e) {
					Main.panic(e);
				}
		}});
	
		// Each time the panel gets an ancestor the pool's table names are added again.
		addAncestorListener(new AncestorListener() {
			public void ancestorAdded(AncestorEvent arg0) {
				// Make sure the values are right
				prepareShow();				
			}

			public void ancestorRemoved(AncestorEvent arg0) {
			}

			public void ancestorMoved(AncestorEvent arg0) {
			}});
	}

	void prepareShow() {
		mComboBox.addValues(constructValues());
	}
	
	/**
	 * Finds the table by qualified name, then the column by name, and selects that column in
	 * mXMLPanel; when no table or column matches, nothing happens, and any exception is ignored.
	 */
	void followLink() {
		try {
			String selection = mComboBox.getText();
			int i;
			
			// Splits at the last dot, so "s.t.c" looks for table "s.t" and column "c". Text
			// without a dot fails the check and the link does nothing.
			Assertion.check((i = selection.lastIndexOf('.')) >= 0, ". missing");
			
			String tableName = selection.substring(0, i);
			String columnName = selection.substring(i+1);
			
			for (Iterator j = mPool.getTables().getChildren().iterator();j.hasNext();) {
				Object n = j.next();
				Model.TableDescriptor tbl;
				
				if (!(n instanceof Model.TableDescriptor)) {
					continue;
				}
				
				tbl = (Model.TableDescriptor) n;
				
				if (tbl.getQualifiedName().equals(tableName)) {
					for (Iterator k = tbl.getChildren().iterator();k.hasNext();) {
						Model.ColumnDescriptor col = (Model.ColumnDescriptor) k.next();
						
						if (col.getName().equals(columnName)) {
							mXMLPanel.selectNode(col);

							return;
						}
					}
				}
			}
		}
		catch (Exception exception) {
		}		
	}
	
	void changedValue() {
		try {
			// Validity is decided by the adapter given mArguments, not by whether the text matches
			// a choice.
			final boolean valid = mAdapter.isValid(mArguments);
			
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					mSignalPanel.showError(!valid, mAdapter.getErrorDescription());
					mLink.setVisible(valid);
					revalidate();
				}});
		}
		catch (Exception exception) {
		}
	}	
	
	/**
	 * Lists qualified table names, or an empty array when no Pool or no tables were found.
	 */
	String[] constructValues() {
		if (mPool != null && mPool.getTables() != null) {
			// Only the tables among the children of the pool's tables (not its sql entries).
			return (String[]) mPool.getTables().getTables().keySet().toArray(new String[0]);
		}
		else {
			return new String[0];
		}
	}
	
	
	public void setup() {
	}
	
	public void addObserver(Observer observer) {
		mAdapter.addObserver(observer);
	}
	
	public String getToolTipText() {
		return mAdapter != null ? mAdapter.getToolTipText() : "";
	}	
}
