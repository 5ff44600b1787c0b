/*
 * Runs Main with a bad flag and with a flag missing its value, checking the exit status and the
 * usage it prints. It then creates an H2 repository holding one pool and starts the workbench with
 * database flags. The test passes when the workbench uses that repository, finds the pool and
 * shows no login dialog.
 */
package com.raltetro.quasarx.modelersworkbench;

import static com.raltetro.quasarx.modelersworkbench.WorkbenchFixture.*;
import static org.junit.Assert.*;

import com.raltetro.quasar.repository.persistent.Repository;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.awt.Window;

import org.junit.Test;

public class CommandLineTest {
    /**
     * An unknown flag or a flag without its value prints the usage and ends; -dburl, -user and
     * -driver open that database repository without the login dialog.
     */
    @Test
    public void flags() throws Exception {
        File home = setUp();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is captured for the usage text and restored in finally even if an
        // assertion fails.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String[] args : new String[][] { { "-bogus" }, { "-user" } }) {
                // Reset before each run, so each status is checked on its own; a SecurityException
                // out of main is ignored.
                sExitStatus = null;
                try {
                    Main.main(args);
                } catch (SecurityException e) {
                }
                assertEquals(Integer.valueOf(0), sExitStatus);
            }
        } finally {
            System.setOut(out);
        }
        // "-bogus" is reported as unknown and "-user" without its value as missing; both are
        // followed by the usage.
        assertTrue(printed.toString(), printed.toString().contains("unknown argument: -bogus\n### usage: Main [-dburl"));
        assertTrue(printed.toString(), printed.toString().contains("### missing argument\n### usage"));

        // The pool is created beforehand, so finding it proves the workbench opened this database.
        String url = "jdbc:h2:" + home + "/repository";
        Repository repository = new Repository("pool", url, "sa", "");
        repository.begin();
        repository.create(Repository.POOL, null, "shop", "<pool name=\"shop\"/>");
        repository.commit();
        sExitStatus = null;
        start("-dburl", url, "-user", "sa", "-driver", "org.h2.Driver");
        ModelersWorkbench workbench = window(ModelersWorkbench.class);
        assertTrue(workbench.getRepository() instanceof Repository);
        assertEquals("shop", onEDT(() -> workbench.findPool("shop").getName()));
        // No open window of any kind may be a login dialog.
        for (Window window : Window.getWindows())
            assertFalse(window instanceof com.raltetro.quasarx.modelersworkbench.dialogs.LoginDialog);
    }
}
