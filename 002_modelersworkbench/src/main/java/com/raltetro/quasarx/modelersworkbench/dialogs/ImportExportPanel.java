/*
 * Panel with one or two directory rows, chosen by the state bit mask: IMPORT (1), EXPORT (2) or
 * both (3). Each row is a text field with a button that opens a directory chooser. setupValues
 * loads the fields from the configuration's repository settings and acceptValues writes them back,
 * each touching only the directories whose bit is set. The constructor sets mConfiguration before
 * calling setupValues, which reads it.
 */
package com.raltetro.quasarx.modelersworkbench.dialogs;

import com.raltetro.quasarx.modelersworkbench.ExplorerConfiguration;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ImportExportPanel extends DialogLayoutPanel {

	public ImportExportPanel(ModelersWorkbench explorer, int state) {
		// Row count for the layout filler: 2 when both bits are set, 1 otherwise.
		super(state == IMPORT_EXPORT ? 2 : 1);
		mState = state;
		mExplorer = explorer;
		mConfiguration = explorer.getConfiguration();
		setupWidgets();
		setupValues();
	}

	Component createChooser(final JTextField field) {
		JPanel panel = new JPanel();
		JButton button = new JButton("...");
		panel.setLayout(new BorderLayout());
		panel.add(field, BorderLayout.CENTER);
		panel.add(button, BorderLayout.EAST);
		button.addActionListener(
				new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The chooser opens at the directory in the field; only an approved,
						// non-null selection replaces the text, with its absolute path.
						JFileChooser chooser = new JFileChooser(field.getText());
						chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
						int returnVal = chooser.showDialog(null, null);
						if (returnVal==JFileChooser.APPROVE_OPTION) {
							File dir = chooser.getSelectedFile();
							if (dir!=null) {
							    field.setText(dir.getAbsolutePath());
							}
						}
					}
				}
		);
		return panel;
	}

	void setupWidgets() {
		if ((mState & IMPORT) !=0) {
		    addLabeledWidget("Import Directory", createChooser(mImportDirectory));
		}
		if ((mState & EXPORT) !=0) {
		    addLabeledWidget("Export Directory", createChooser(mExportDirectory));
		}
	}

	public String getName() {
		// 3 gives "Import/Export", 1 gives "Import", and any other value, such as 2, gives
		// "Export"; DialogPanelContainer uses this as the window title.
		return mState == IMPORT_EXPORT ? "Import/Export" : mState == IMPORT ?
				"Import" : "Export";
	}

	public void setupValues() {
		if ((mState & IMPORT) !=0) {
		    mImportDirectory.setText(mConfiguration.mRepository.importDir);
		}
		if ((mState & EXPORT) !=0) {
		    mExportDirectory.setText(mConfiguration.mRepository.exportDir);
		}
	}

	public void acceptValues() throws Exception {
		if ((mState & IMPORT) !=0) {
		    mConfiguration.mRepository.importDir = mImportDirectory.getText();
		}
		if ((mState & EXPORT) !=0) {
		    mConfiguration.mRepository.exportDir = mExportDirectory.getText();
		}
	}

	/**
	 * Returns the field text whether or not the import row is shown.
	 */
	public String getImportDirectory() {
		return mImportDirectory.getText();
	}

	public String getExportDirectory() {
		return mExportDirectory.getText();
	}

	public static final int IMPORT = 1;
	public static final int EXPORT = 2;

	public static final int IMPORT_EXPORT = IMPORT | EXPORT;

	ModelersWorkbench mExplorer;
	ExplorerConfiguration.Configuration mConfiguration;

	JTextField mImportDirectory = new JTextField();
	JTextField mExportDirectory = new JTextField();

	int mState;
}
