/*
 * Wraps the plugin's JavaGeneratorPanel in a resizable dialog registered for F1 help, and passes
 * accept and directory requests straight on to that panel.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer;

class JavaGeneratorDialog extends DialogPanelContainer
{
	ModelersWorkbench mWorkbench;

	public JavaGeneratorDialog(ModelersWorkbench workbench, JavaPlugin java)
	{
		super(workbench, java.getPanel(), true);
		mWorkbench = workbench;
		mWorkbench.addF1Listener(this);
		setResizable(true);
	}

	public void acceptValues() throws Exception
	{
		getPanel().acceptValues();
	}

	JavaGeneratorPanel getPanel()
	{
		// The cast holds only if java.getPanel() gave the constructor a JavaGeneratorPanel.
		return (JavaGeneratorPanel)mPanel;
	}
	
	public String getDirectory()
	{
		return getPanel().getDirectory();
	}
}
