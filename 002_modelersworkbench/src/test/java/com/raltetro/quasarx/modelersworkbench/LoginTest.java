/*
 * Drives the login dialog twice in one JVM through the shared fixture: once to see Cancel end the
 * program, then to log in with an H2 URL inside the temporary working directory. Each start runs
 * Main on its own thread, window polls until the dialog shows, and every Swing action goes through
 * onEDT so components are touched on the event thread. The assertions then read workbench.ini back
 * as plain text.
 */
package com.raltetro.quasarx.modelersworkbench;

import static com.raltetro.quasarx.modelersworkbench.WorkbenchFixture.*;
import static org.junit.Assert.*;

import com.raltetro.quasarx.modelersworkbench.dialogs.LoginDialog;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.Test;

public class LoginTest {
    /**
     * With no arguments the login dialog opens on a new workbench.ini; Cancel ends the program.
     * "Database" opens the repository kept in a table it creates, and the login is remembered
     * first in the histories.
     */
    @Test
    public void cancelThenDatabase() throws Exception {
        File home = setUp();
        File ini = new File(home, "workbench.ini");
        start();
        LoginDialog login = window(LoginDialog.class);
        // The ini file already exists with a driver element as soon as the first dialog shows.
        assertTrue(Files.readString(ini.toPath()).contains("<driver>"));
        onEDT(() -> {
            find(login, JButton.class, b -> b.getText().equals("Cancel")).doClick();
            return null;
        });
        // The fixture's security manager records the exit status instead of ending the JVM, so the
        // test polls sExitStatus; await gives up after 20 s and the assertEquals then reports
        // null.
        await(() -> sExitStatus != null);
        assertEquals(Integer.valueOf(0), sExitStatus);

        String url = "jdbc:h2:" + home + "/repository";
        start();
        LoginDialog second = window(LoginDialog.class);
        onEDT(() -> {
            // The repository choice is the only combo with exactly two items; index 1 is the
            // database entry, while loginFile picks index 0 for File.
            find(second, JComboBox.class, c -> c.getItemCount() == 2).setSelectedIndex(1);
            type(second, "mUser", "sa");
            type(second, "mDriver", "org.h2.Driver");
            type(second, "mDatabase", url);
            find(second, JButton.class, b -> b.getText().equals("OK")).doClick();
            return null;
        });
        ModelersWorkbench workbench = window(ModelersWorkbench.class);
        assertTrue(workbench.getRepository() instanceof com.raltetro.quasar.repository.persistent.Repository);
        // A separate JDBC connection to the same URL must see the REPOSITORY_NODE table.
        assertTrue(DriverManager.getConnection(url, "sa", "").getMetaData()
            .getTables(null, null, "REPOSITORY_NODE", null).next());
        String text = Files.readString(ini.toPath());
        // The checks match exact newlines and indentation, so a change in how the ini is laid out
        // fails them even with right values; the whole text is the failure message.
        assertTrue(text, text.contains("<database>\n      <recent>" + url + "</recent>"));
        assertTrue(text, text.contains("<user>\n      <recent>sa</recent>"));
        assertTrue(text, text.contains("<driver>\n      <recent>org.h2.Driver</recent>"));
        assertTrue(text, text.contains("<login>\n    <repository>Database</repository>"));
    }

    /**
     * Types into one of the dialog's editable combo boxes.
     */
    static void type(LoginDialog dialog, String field, String text) throws Exception {
        // The combo is reached by its private field name through reflection, so renaming mUser,
        // mDriver or mDatabase breaks this helper; setItem on the editor sets typed text without
        // choosing a list item.
        java.lang.reflect.Field combo = LoginDialog.class.getDeclaredField(field);
        combo.setAccessible(true);
        ((JComboBox) combo.get(dialog)).getEditor().setItem(text);
    }
}
