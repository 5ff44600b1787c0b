/*
 * Shows a plugin's name, version, author and description in a dialog titled with the plugin's
 * name.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer;

import javax.swing.JFrame;

public class PluginInfoDialog extends DialogPanelContainer
{
	public PluginInfoDialog(JFrame frame, ExplorerPlugin plugin)
	{
		super(frame, new PluginInfoPanel(plugin));
		setTitle(plugin.getName());
	}

	PluginInfoPanel getPanel()
	{
		return (PluginInfoPanel)mPanel;
	}
}
