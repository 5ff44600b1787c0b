/*
 * A resizable dialog that shows a DDLExtractorPanel built for the plugin and an optional pool, and
 * registers itself with the workbench's F1 listeners. Its getters and acceptValues all pass
 * straight through to that panel.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer;

class DDLExtractorDialog extends DialogPanelContainer
{

    ModelersWorkbench mWorkbench;

    public DDLExtractorDialog(DDLExtractorPlugin plugin, Model.Pool pool)
    {
        super(plugin.mWorkbench, new DDLExtractorPanel(plugin, pool));
        mWorkbench = plugin.mWorkbench;
        mWorkbench.addF1Listener(this);
        setResizable(true);
    }

    public void acceptValues()
        throws Exception
    {
        getPanel().acceptValues();
    }

    DDLExtractorPanel getPanel()
    {
        // The cast holds because the constructor always passes a DDLExtractorPanel.
        return (DDLExtractorPanel)mPanel;
    }

    public boolean createTables()
    {
        return getPanel().createTables();
    }

    public String getDriver()
    {
        return getPanel().getDriver();
    }

    public String getUrl()
    {
        return getPanel().getUrl();
    }

    public String getUser()
    {
        return getPanel().getUser();
    }

    public String getPassword()
    {
        return getPanel().getPassword();
    }

    public String getDatabase()
    {
        return getPanel().getDatabase();
    }

    public String getCreateTableTemplate()
    {
        return getPanel().getCreateTableTemplate();
    }
}
