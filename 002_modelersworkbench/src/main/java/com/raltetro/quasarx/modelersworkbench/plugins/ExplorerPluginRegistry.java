/*
 * Keeps the plugins in registration order and forwards each workbench hook to all of them in that
 * order. Plugins add themselves through ExplorerPlugin's constructor, which calls This(). The
 * first call to This() constructs the single instance, and the constructor stores it in sThis.
 * Later calls return that stored instance.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.PreferencesDialog;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

public class ExplorerPluginRegistry {
    static ExplorerPluginRegistry sThis = null;

    /**
     * When no instance exists yet, the constructor called here stores the new one in sThis.
     */
    public static ExplorerPluginRegistry This() {
        return sThis != null ? sThis : new ExplorerPluginRegistry();
    }

    /**
     * Raw list of ExplorerPlugin; getPlugins returns this list itself, not a copy.
     */
    ArrayList mPlugins = new ArrayList();

    public ExplorerPluginRegistry() {
        // Checks that no instance exists yet before this one becomes the stored instance.
        Assertion.checkNull(sThis, "sThis");
        sThis = this;
    }

    public ArrayList getPlugins() {
        return mPlugins;
    }

    public void registerPlugin(ExplorerPlugin pPlugin) {
        mPlugins.add(pPlugin);
    }

    public void setupMenus(JMenuBar pMenuBar) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).setupMenus(pMenuBar);
    }

    public void buildCommands(View pView) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).buildCommands(pView);
    }

    public void updateCommandSetup(View pView) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).updateCommandSetup(pView);
    }

    public void buildTools(List pTools, View pView) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).buildTools(pTools, pView);
    }

    public void buildMenus(List pMenus, View pView) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).buildMenus(pMenus, pView);
    }

    /**
     * Each plugin may modify the same panel, for example by adding a tab; that panel is returned.
     */
    public ViewPanel setupVisualRepresentation(ViewPanel pReturn) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).setupVisualRepresentation(pReturn);
        return pReturn;
    }

    public void bindViewObject(View pView, Object pData, Keywords pAnnotations) {
        for (int i = 0; i < mPlugins.size(); i++)
            ((ExplorerPlugin) mPlugins.get(i)).bindViewObject(pView, pData, pAnnotations);
    }

    /**
     * Plugins whose getPanel returns null, the ExplorerPlugin default, add no panel.
     */
    public void addPreferences(PreferencesDialog pDialog) {
        for (int i = 0; i < mPlugins.size(); i++) {
            DialogLayoutPanel lPanel = ((ExplorerPlugin) mPlugins.get(i)).getPanel();
            if (lPanel != null) pDialog.registerPanel(lPanel);
        }
    }
}
