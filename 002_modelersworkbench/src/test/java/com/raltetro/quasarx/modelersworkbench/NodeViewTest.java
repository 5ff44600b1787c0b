/*
 * Checks that selecting entries in the repository tree swaps the active view and the second menu
 * of the menu bar. The class case reads the panel's fields on the event thread and compares them
 * with the file in the sample copy; the pool case compares only the view's class name and that
 * menu's text.
 */
package com.raltetro.quasarx.modelersworkbench;

import static com.raltetro.quasarx.modelersworkbench.WorkbenchFixture.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class NodeViewTest {
    /**
     * Selecting a class, then a pool, shows its view: the title and the stored text on the XML
     * page, and the view's own menu.
     */
    @Test
    public void selectingShowsTheView() throws Exception {
        File home = setUp();
        ModelersWorkbench workbench = loginFile();
        String stored = Files.readString(new File(home, "sample/shop/Customer.entity-type.xml").toPath());
        String[] shown = onEDT(() -> {
            workbench.getTree().selectEntity("shop.Customer");
            XMLViewPanel panel = (XMLViewPanel) workbench.getActiveView().getVisualRepresentation();
            return new String[] { panel.mTitle.mLabel.getText(), panel.mXMLText.getText(),
                panel.mNotebook.getTitleAt(XMLViewPanel.XML_PAGE), workbench.getJMenuBar().getMenu(1).getText() };
        });
        assertArrayEquals(new String[] { "Customer", stored, "XML", "Entity" }, shown);
        String pool = onEDT(() -> {
            workbench.getTree().select(workbench.findPool("shop"));
            return workbench.getActiveView().getClass().getSimpleName() + " " + workbench.getJMenuBar().getMenu(1).getText();
        });
        assertEquals("PoolView Pool", pool);
        // With the shot system property set, a PNG of the window is written to that path;
        // otherwise no screenshot is taken.
        if (System.getProperty("shot") != null)
            javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(workbench.getBounds()), "png", new File(System.getProperty("shot")));
    }
}
