/*
 * Logs in with File on a fresh copy of the sample repository and inspects the resulting main
 * window: the remembered ini values, the menu bar, the repository tree and two components. Menu
 * and tree reads run inside onEDT, each building one string so a single assertEquals checks both
 * content and order.
 */
package com.raltetro.quasarx.modelersworkbench;

import static com.raltetro.quasarx.modelersworkbench.WorkbenchFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class MainWindowTest {
    /**
     * After a "File" login: the path is remembered first; the window has its File and Help
     * menus with the four built-in plugins, the tree of the repository and the Console tab.
     */
    @Test
    public void mainWindow() throws Exception {
        File home = setUp();
        ModelersWorkbench workbench = loginFile();
        String ini = Files.readString(new File(home, "workbench.ini").toPath());
        assertTrue(ini, ini.contains("<root-path>\n      <recent>" + new File(home, "sample").getPath() + "</recent>"));
        assertTrue(ini, ini.contains("<login>\n    <repository>File</repository>"));
        String text = onEDT(() -> {
            JMenuBar bar = workbench.getJMenuBar();
            // The first and last menus are taken by position, so a menu added between them changes
            // nothing here, but one added at either end does.
            StringBuilder result = new StringBuilder(bar.getMenu(0).getText() + "," + bar.getMenu(bar.getMenuCount() - 1).getText());
            JMenu plugins = find(bar.getMenu(0), JMenu.class, m -> m.getText().equals("Plugins"));
            for (int i = 0; i < plugins.getItemCount(); i++)
                result.append("," + plugins.getItem(i).getText());
            return result.toString();
        });
        // The string is compared whole, so plugins listed in another order fail the test.
        assertEquals("File,Help,Java Generator 1.0,Schema Generator 1.0,Schema Extractor 1.0,Object Diagram 1.0,TableEditor 1.0,DataBrowser 1.0", text);
        String tree = onEDT(() -> {
            StringBuilder result = new StringBuilder();
            // A preorder walk lists each node before its children, so the expected string reads
            // the root, then Pools with shop, then Packages with shop and its entries; each node's
            // text comes from its toString.
            for (java.util.Enumeration e = ((RepositoryTree.Node) workbench.getTree().getModel().getRoot())
                .preorderEnumeration(); e.hasMoreElements();)
                result.append(e.nextElement() + " ");
            return result.toString();
        });
        assertEquals("Repository Pools shop Packages shop Customer Order Name ", tree);
        assertNotNull(onEDT(() -> find(workbench, JTabbedPane.class, t -> t.indexOfTab("Console") >= 0)));
        assertNotNull(onEDT(() -> find(workbench, StatusBar.class, s -> true)));
    }
}
