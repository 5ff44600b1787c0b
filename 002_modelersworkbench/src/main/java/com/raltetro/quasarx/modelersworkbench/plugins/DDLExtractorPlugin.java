/*
 * Adds a schema-extraction command and an "Extract Schema..." menu item to pool views. Running it
 * parses the selected repository node into a Model.Pool and shows a dialog. It then starts a
 * background task that either writes DDL text or, when table creation is chosen, opens a JDBC
 * connection and drives a TableGenerator. Settings live in the nested Configuration, kept as XML
 * in plugins/ddlextractor.ini under the working directory and read once into a static field. The
 * task's setup begins a repository transaction that its cleanup commits before reporting the
 * collected text.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.repository.util.DDLExtractor;
import com.raltetro.quasar.repository.util.DatabaseMapper;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.repository.util.TableGenerator;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.Main;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.PoolView;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class DDLExtractorPlugin extends ExplorerPlugin {

    static {
        // Runs once, when the class is loaded.
        System.out.println("Initializing class DDLExtractorPlugin");
    }

    /**
     * Settings bound to XML by getParser: element "file" maps to mFile, "database" to mDatabase,
     * "create-table" to mCreateTable, "create" goes through a BooleanConverter defaulting to
     * FALSE, and driver, url, user and password map to fields of the same name.
     */
    public static class Configuration extends SimpleNode {
        public String mFile = "";
        public String mDatabase = "";
        public boolean create = false;
        public String driver = "";
        public String url = "";
        public String user = "";
        public String password = "";
        /**
         * This initial value only holds for a Configuration built directly, as read() does when
         * the ini file cannot be loaded.
         */
        public String mCreateTable = "CREATE TABLE $NAME (\n$COLUMNS);";

        /**
         * Built lazily and shared; write() uses it directly, relying on read() having called
         * getParser first.
         */
        static XMLParser sParser = null;

        static String sIniDirectory = System.getProperty("user.dir") + "/plugins/";
        static String sIniFile = "ddlextractor.ini";

        /**
         * Creates the plugins directory if it is missing, but does not create the ini file; the
         * returned File may not exist yet.
         */
        static File getIniFile() {
            File f = new File(sIniDirectory);
            if (!f.exists()) f.mkdir();
            return new File(sIniDirectory + sIniFile);
        }

        /**
         * If construction throws, sParser stays null and the next call tries again; a failure
         * during registration leaves the partly registered parser in place for later calls.
         */
        static XMLParser getParser() {
            if (sParser == null) {
                try {
                    sParser = new XMLParser(false);
                    sParser.registerClass("ddl-extractor", Configuration.class);
                    sParser.registerField(Configuration.class, "file", "mFile", null, "", false);
                    sParser.registerField(Configuration.class, "database", "mDatabase", null, "", false);

                    sParser.registerField(Configuration.class, "create", new BooleanConverter(), Boolean.FALSE, false);

                    sParser.registerField(Configuration.class, "driver", null, "", false);
                    sParser.registerField(Configuration.class, "url", null, "", false);
                    sParser.registerField(Configuration.class, "user", null, "", false);
                    sParser.registerField(Configuration.class, "password", null, "", false);
                    sParser.registerField(Configuration.class, "create-table", "mCreateTable", null, "", false);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return sParser;
        }

        /**
         * Any exception, such as a missing file or a parse error, yields a new Configuration with
         * its field defaults instead of an error.
         */
        public static Configuration read() {
            Configuration c = null;
            try {
                XMLParser parser = getParser();
                FileReader r = new FileReader(getIniFile());
                try {
                    parser.parse(r);
                } finally {
                    r.close();
                }
                // sParser is the same object as the local parser, so its root is the Configuration
                // just parsed.
                c = (Configuration) sParser.getRoot();
            } catch (Exception e) {
                c = new Configuration();
            }
            return c;
        }

        /**
         * Overwrites the ini file with this object dumped as XML; the writer is closed even if
         * dumping throws.
         */
        public void write() throws Throwable {
            PrintWriter w = new PrintWriter(new FileWriter(getIniFile()));
            try {
                new XMLDumper(sParser, w, this);
            } finally {
                w.close();
            }
        }
    }

    /**
     * Read at class initialisation, so every plugin instance shares one Configuration.
     */
    static Configuration sConfiguration = Configuration.read();

    /**
     * The superclass constructor registers this instance with ExplorerPluginRegistry.
     */
    public DDLExtractorPlugin(ModelersWorkbench pExplorer) {
        super(pExplorer);
    }

    /**
     * Collected by the registry's addPreferences into the preferences dialog.
     */
    public DialogLayoutPanel getPanel() {
        return new DDLExtractorPanel(this);
    }

    /**
     * Does nothing when the workbench's commit check fails; exceptions propagate to the command in
     * buildCommands, which passes them to Main.panic.
     */
    void extract() throws Exception {
        if (!mWorkbench.checkCommitted()) return;
        RepositoryNode lNode = mWorkbench.getSelectedNode();
        mWorkbench.mRepository.begin();
        // If parsing throws, the commit on the next line is skipped.
        Model.Pool lPool = (Model.Pool) new Model().parse(new StringReader((String) lNode.getData(String.class)));
        mWorkbench.mRepository.commit();
        DDLExtractorDialog lDialog = new DDLExtractorDialog(this, lPool);
        lDialog.show();
        if (lDialog.isOK()) {
            final boolean create = lDialog.createTables();
            final String database = lDialog.getDatabase();

            final String driver = lDialog.getDriver();
            final String url = lDialog.getUrl();
            final String user = lDialog.getUser();
            final String password = lDialog.getPassword();
            final String createTableTemplate = lDialog.getCreateTableTemplate();
            // A final copy, since the anonymous task below can only capture final locals.
            final RepositoryNode node = lNode;
            new DDLExtractorTask(mWorkbench, "Generate DDL") {
                protected void setup() throws Throwable {
                    mExplorer.mRepository.begin();
                }

                public void work() throws Throwable {
                    Progress progress = getProgress();
                    DDLExtractor extractor = null;
                    Connection connection = null;
                    // Both writers are fields of DDLExtractorTask so cleanup can read the
                    // collected text after work returns.
                    mWriter = new PrintWriter(mStringWriter = new StringWriter());
                    // A database name whose ':' is past the first character, or with a path
                    // separator, is read as a file naming a mapper template; any other name is
                    // looked up as a built-in mapper.
                    DatabaseMapper mapper;
                    // For example "/home/m/oracle.xml" on a Unix system contains a separator and
                    // loads a template from that URL, while "oracle" has neither character and
                    // goes to getMapper; a ':' at index 0 does not count.
                    if (database.indexOf(':') > 0 || database.indexOf(File.separatorChar) >= 0) mapper = new TemplateDatabaseMapper(new File(database).toURL());
                    else mapper = DatabaseMapper.getMapper(database);

                    if (create) {
                        // Loading the driver class by name lets DriverManager find it for the URL
                        // below.
                        if (driver == null || driver.trim().length() == 0) throw new ModelException("specify driver");
                        try {
                            Class.forName(driver);
                        } catch (ClassNotFoundException x) {
                            throw new ModelException("unknown driver " + driver);
                        }

                        // url, user and password are passed unchecked; an SQLException propagates
                        // out of work.
                        connection = DriverManager.getConnection(url, user, password);

                        // The generator gets the connection as well as both writers.
                        extractor = new TableGenerator(connection, mExplorer.mRepository, mapper, createTableTemplate, mWriter, mStringWriter, progress);
                    } else {
                        extractor = new DDLExtractor(mExplorer.mRepository, mapper, mWriter, progress);
                    }

                    try {
                        // Set on both branches, so the dialog's template applies to plain
                        // extraction too.
                        extractor.setCreateTableTenmplate(createTableTemplate);
                        // The pool to extract is named by the selected repository node.
                        extractor.pushPool(node.getName());
                        extractor.extract();
                    } finally {
                        // The connection is closed whether or not extract() returns normally.
                        if (connection != null) connection.close();
                    }
                }

                // Commits the transaction begun in setup and closes the writer so the StringWriter
                // holds all output, then reports it under a "### DDL" heading before the inherited
                // cleanup.
                protected void cleanup() throws Throwable {
                    mExplorer.mRepository.commit();
                    mWriter.close();

                    mProgress.message("### DDL\n\n");
                    mProgress.message(mStringWriter.toString());
                    super.cleanup();
                }
            }.start();

        }
    }

    /**
     * Only pool views get the command; perform reports any failure through Main.panic and always
     * returns null.
     */
    public void buildCommands(View pView) {
        if (pView instanceof PoolView) {
            pView.addCommand(new Command("extractDDL", true) {
                public Object perform(Keywords pKeywords) throws ComponentException {
                    try {
                        extract();
                    } catch (Exception e) {
                        Main.panic(e);
                    }
                    return null;
                }
            });
        }
    }

    /**
     * Adds the item to the first menu named "pool"; if there is none, the loop returns without
     * adding anything. Every list element is cast to JMenu.
     */
    public void buildMenus(List pMenus, View pView) {

        if (pView instanceof PoolView) {
            Iterator i = pMenus.iterator();
            JMenu menu = null;
            while (true) {
                if (!i.hasNext()) return;
                menu = (JMenu) i.next();
                if (menu.getName().equals("pool")) break;
            }
            JMenuItem item = null;
            menu.add(item = new JMenuItem("Extract Schema..."));
            // Links the menu item to the "extractDDL" command registered in buildCommands.
            new CommandTrigger("extractDDL", false, true).associateElement(item);
        }
    }

    /**
     * Called for every view; views without the command throw NoSuchCommandException, which is
     * ignored.
     */
    public void updateCommandSetup(View pView) {
        {
            try {
                pView.setCommandEnabled("extractDDL", true);
            } catch (NoSuchCommandException x) {
            }
        }
    }
}
