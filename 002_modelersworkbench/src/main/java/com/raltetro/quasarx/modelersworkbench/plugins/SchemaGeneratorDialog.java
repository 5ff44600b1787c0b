/*
 * Presents a SchemaGeneratorPanel inside a DialogPanelContainer and passes its settings through to
 * callers. The panel is handed to the superclass constructor, and every getter reads it back
 * through getPanel, so values always come live from the widgets. Accepting the dialog forwards to
 * the panel, which stores the values in the plugin's shared configuration.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer;

import javax.swing.JFrame;

class SchemaGeneratorDialog extends DialogPanelContainer {
    ModelersWorkbench mWorkbench;
    SchemaGeneratorPlugin mPlugin;

    public SchemaGeneratorDialog(JFrame parent, SchemaGeneratorPlugin plugin) {
        super(parent, new SchemaGeneratorPanel(plugin));
        
        mPlugin = plugin;
        mWorkbench = plugin.mWorkbench;
        // The dialog registers itself with the workbench taken from the plugin, so the plugin's
        // mWorkbench must be set before this dialog is built.
        mWorkbench.addF1Listener(this);
    }

    /**
     * The panel copies its widget values into the shared configuration and writes it. A write
     * failure is printed there rather than thrown.
     */
    protected void acceptValues() throws Exception {
        mPanel.acceptValues();
    }
    
    /**
     * The cast relies on mPanel being the SchemaGeneratorPanel given to the superclass
     * constructor.
     */
    SchemaGeneratorPanel getPanel() {
        return (SchemaGeneratorPanel)mPanel;
    }
    
    public String getTablePrefix() { 
        return getPanel().getTablePrefix();
    }
        
    public String getTableSuffix() {
        return getPanel().getTableSuffix();
    }
        
    public String getSchema() {
        return getPanel().getSchema();
    }
    
    public boolean artificialPKs() {
        return getPanel().artificialPKs();
    }
    
    public String getOIDName() {
        return getPanel().getOIDName();
    }

    public String getOIDType() {
        return getPanel().getOIDType();
    }
    
    public String getTIDName() {
        return getPanel().getTIDName();
    }
    
    public int getTIDType() {
        return getPanel().getTIDType();    
    }
    
    public String getDatabase() {
        return getPanel().getDatabase();
    }
}
