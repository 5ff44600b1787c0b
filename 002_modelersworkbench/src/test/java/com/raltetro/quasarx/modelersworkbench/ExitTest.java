/*
 * Drives the unsaved-changes prompt on exit for a workbench logged in with a file login. An edit
 * to the shop pool's value marks the workbench unsaved, and the splitters and structure tree are
 * given known sizes. File > Exit and then a window-closing event each raise the "Unsaved changes"
 * dialog, which the shared answer helper closes by clicking a button found by its text. After No
 * the exit status must stay null. After Yes the test waits for status 0 and reads workbench.ini
 * for the sizes set earlier.
 */
package com.raltetro.quasarx.modelersworkbench;

import static com.raltetro.quasarx.modelersworkbench.WorkbenchFixture.*;
import static org.junit.Assert.*;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ExitTest {
    /**
     * With an unsaved edit, File > Exit asks first and No keeps the program; closing the window
     * asks too, and Yes ends it after saving the window, navigator and structure-tree sizes.
     */
    @Test
    public void exitAsksAndSavesSizes() throws Exception {
        File home = setUp();
        ModelersWorkbench workbench = loginFile();
        // All the edits run on the event thread, so the sizes are in place before any exit path
        // reads them.
        onEDT(() -> {
            workbench.getTree().selectEntity("shop.Order");
            workbench.findPool("shop").setValue("<pool name=\"shop\"/>");
            workbench.mVerticalSplitter.setDividerLocation(222);
            workbench.mHorizontalSplitter.setDividerLocation(250);
            ((XMLViewPanel) workbench.getActiveView().getVisualRepresentation()).mXMLPanel.setTreeWidth(133);
            return null;
        });
        // Queued with invokeLater rather than run and waited for, since the click opens a modal
        // dialog that would block the caller until answered.
        SwingUtilities.invokeLater(() -> find(workbench.getJMenuBar().getMenu(0), JMenuItem.class,
            i -> i.getText().equals("Exit")).doClick());
        answer("No");
        // Gives a wrongly accepted exit time to set the status before the null check.
        Thread.sleep(500);
        assertNull(sExitStatus);
        SwingUtilities.invokeLater(() -> workbench.dispatchEvent(new WindowEvent(workbench, WindowEvent.WINDOW_CLOSING)));
        answer("Yes");
        await(() -> sExitStatus != null);
        assertEquals(Integer.valueOf(0), sExitStatus);
        String ini = Files.readString(new File(home, "workbench.ini").toPath());
        // The 133 given to the structure tree is stored under xml-tree, and the navigator keeps
        // 222 from the vertical splitter and 250 from the horizontal one.
        assertTrue(ini, ini.contains("<xml-tree>\n    <width>133</width>"));
        assertTrue(ini, ini.contains("<navigator>\n    <width>222</width>\n    <height>250</height>"));
        assertTrue(ini, ini.contains("<width>" + workbench.getWidth() + "</width>"));
    }

    /**
     * Checks the dialog's title first, so a different dialog fails the test instead of being
     * answered.
     */
    static void answer(String button) throws Exception {
        JDialog dialog = window(JDialog.class);
        assertEquals("Unsaved changes", dialog.getTitle());
        onEDT(() -> {
            find(dialog, JButton.class, b -> b.getText().equals(button)).doClick();
            return null;
        });
    }
}
