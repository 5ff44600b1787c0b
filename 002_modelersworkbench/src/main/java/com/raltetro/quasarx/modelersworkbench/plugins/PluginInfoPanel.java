/*
 * Shows an ExplorerPlugin's name, version, author and description in four labeled rows, filled
 * from the plugin once at construction after setupWidgets has added the rows.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;

import javax.swing.JLabel;
import javax.swing.JTextArea;

class PluginInfoPanel extends DialogLayoutPanel
{
	ExplorerPlugin mPlugin;
	JLabel mName = new JLabel();
	JLabel mVersion = new JLabel();
	JLabel mAuthor = new JLabel();
	JTextArea mDescription = new JTextArea();
	
	public PluginInfoPanel(ExplorerPlugin plugin)
	{
		super(4);
		mPlugin = plugin;
		setupWidgets();
		setupValues();
	}

	void setupWidgets()
	{
		addLabeledWidget("Name", mName);
		addLabeledWidget("Version", mVersion);
		addLabeledWidget("Author", mAuthor);
		addLabeledWidget("Description", mDescription);
		// Disabled so the description shows as text the user cannot edit.
		mDescription.setEnabled(false);
	}

	public void setupValues()
	{
		mName.setText(mPlugin.getName());
		mAuthor.setText(mPlugin.getAuthor());
		mVersion.setText(mPlugin.getVersion());
		mDescription.setText(mPlugin.getDescription());
	}
}
