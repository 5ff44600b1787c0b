package com.raltetro.quasarx.modelersworkbench.dialogs;

import com.raltetro.quasarx.modelersworkbench.Main;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPluginRegistry;

import java.util.ArrayList;

import javax.swing.JTabbedPane;

/**
 * Modal dialog with one tab per preference panel of the plugins. Ok accepts the values of every
 * panel; a failing panel keeps the dialog open with its message.
 */
public class PreferencesDialog extends DialogPanelContainer {
    ArrayList mPanels;

    public PreferencesDialog(ModelersWorkbench workbench) {
        // Tabs is made before super, so mPanel already holds it when the plugins register.
        super(workbench, new Tabs());
        // This is the same list as the one in Tabs, so registerPanel fills both.
        mPanels = ((Tabs) mPanel).mPanels;
        // Plugins call registerPanel during this. It must come before pack, so the size fits every
        // tab.
        ExplorerPluginRegistry.This().addPreferences(this);
        setTitle("Preferences");
        setResizable(true);
        pack();
        Main.centerDialog(this, workbench);
        workbench.addF1Listener(this);
    }

    public void registerPanel(DialogLayoutPanel panel) {
        ((Tabs) mPanel).mTabs.addTab(panel.getName(), panel.getIcon(), panel);
        mPanels.add(panel);
    }

    protected void acceptValues() throws Exception {
        // Panels accept in registration order. The first failure stops the rest, while earlier
        // panels have already accepted.
        for (int i = 0; i < mPanels.size(); i++)
            ((DialogPanel) mPanels.get(i)).acceptValues();
    }

    static class Tabs extends DialogPanel {
        ArrayList mPanels = new ArrayList();
        JTabbedPane mTabs = new JTabbedPane();

        Tabs() {
            setLayout(new java.awt.BorderLayout());
            add(mTabs);
        }
    }
}
