/*
 * Import/export settings dialog that, on Ok, copies the directories into the shared configuration
 * and then saves the configuration file; if the panel's copy throws, nothing is saved and the
 * dialog stays open.
 */
package com.raltetro.quasarx.modelersworkbench.dialogs;

import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;

public class ImportExportDialog extends DialogPanelContainer {

	public ImportExportDialog(ModelersWorkbench explorer, int state) {
		super(explorer, new ImportExportPanel(explorer,state));
		mExplorer = explorer;
	}

	public void acceptValues() throws Exception {
		mPanel.acceptValues();
		mExplorer.storeConfigFile();
	}

	ImportExportPanel getPanel() {
		return (ImportExportPanel)mPanel;
	}

	public String getImportDirectory() {
		return getPanel().getImportDirectory();
	}

	public String getExportDirectory() {
		return getPanel().getExportDirectory();
	}

	ModelersWorkbench mExplorer;

}
