package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;
import com.raltetro.quasarx.modelersworkbench.util.HelpFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenuBar;

/**
 * Base class for workbench plugins. Constructing one registers it with the registry; every hook is
 * a no-op by default.
 */
public abstract class ExplorerPlugin {
    protected ModelersWorkbench mWorkbench;
    protected PluginDescription mDescription;

    protected ExplorerPlugin(ModelersWorkbench pExplorer) {
        // The description is read from a class path resource named after the class, e.g. a.b.C
        // loads a/b/C.plugin.
        String lDescription = getClass().getName().replace('.', '/') + ".plugin";
        InputStream lDescriptionIS = getClass().getClassLoader().getResourceAsStream(lDescription);
        mDescription = PluginDescription.read(lDescriptionIS);
        // Registration happens before mWorkbench is set, so registry callbacks during construction
        // would see a null workbench.
        ExplorerPluginRegistry.This().registerPlugin(this);
        mWorkbench = pExplorer;
    }

    public String getName() {
        return mDescription.name;
    }

    public String getVersion() {
        return mDescription.version;
    }

    public String getAuthor() {
        return mDescription.author;
    }

    public String getDescription() {
        return mDescription.description;
    }

    /**
     * Both variants create the directory if it does not yet exist.
     */
    protected File getRootDirectory() {
        File lDir = new File(System.getProperty("user.dir") + "/plugins");
        if (!lDir.exists()) lDir.mkdirs();
        return lDir;
    }

    protected File getRootDirectory(String pName) {
        File lDir = new File(System.getProperty("user.dir") + "/plugins/" + pName);
        if (!lDir.exists()) lDir.mkdirs();
        return lDir;
    }

    public DialogLayoutPanel getPanel() {
        return null;
    }

    /**
     * Strips the package, e.g. a.b.MyPlugin with "help" gives MyPlugin_help; a class without a
     * package keeps its full name.
     */
    static String getHelpName(Class pClass, String pPattern) {
        String lName = pClass.getName();
        int i = lName.lastIndexOf('.');
        if (i > 0) lName = lName.substring(i + 1);
        return lName + "_" + pPattern;
    }

    /**
     * returns a url to a context dependent resource in which help about this plugin should be presented.
     * The default implementation strips the package off the name of the associated class, appends "_help"
     * and asks the HelpFactory for a matching resource for the given locale, else takes the plain one.
     */
    public URL getHelpURL(Locale pLocale) {
        URL lUrl = HelpFactory.findHelpURL(getClass(), getHelpName(getClass(), "help"), pLocale);
        return lUrl != null ? lUrl : getClass().getResource(getHelpName(getClass(), "help") + HelpFactory.HELPFILE_EXTENSION);
    }

    /**
     * returns a url to a context dependent resource in which about information should be presented.
     * The default implementation strips the package off the name of the associated class, appends "_about"
     * and asks the HelpFactory for a matching resource for the given locale.
     */
    public URL getAboutURL(Locale pLocale) {
        return HelpFactory.findHelpURL(getClass(), getHelpName(getClass(), "about"), pLocale);
    }

    /**
     * this method is called to let the plugin modify the menu bar
     */
    public void setupMenus(JMenuBar pMenuBar) {
    }

    /**
     * this method is called to let the plugin register its commands with the view.
     * If the plugin builds different commands set, depending on the view's actual type,
     * including the actual type of the view and/or of its visual representation into the command name is suggested
     */
    public void buildCommands(View pView) {
    }

    /**
     * this method is called to let the plugin update the menus of the view.
     */
    public void buildMenus(List pMenus, View pView) {
    }

    /**
     * this method is called to let the plugin update the toolbar of the view.
     */
    public void buildTools(List pTools, View pView) {
    }

    /**
     * this method is called to let the plugin update the command setup, enabling/disabling its commands.
     */
    public void updateCommandSetup(View pView) {
    }

    /**
     * this method is called to let the plugin modify the visual representation of the view, e.g. by adding a notebook page, etc.
     */
    public void setupVisualRepresentation(ViewPanel pPanel) {
    }

    /**
     * is called when the view gets bound to the passed data.
     */
    public void bindViewObject(View pView, Object pData, Keywords pAnnotations) {
    }
}
