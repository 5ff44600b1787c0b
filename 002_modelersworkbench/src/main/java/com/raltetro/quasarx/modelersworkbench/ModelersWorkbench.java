/*
 * Builds and runs the main Swing window of a modeling workbench that works on a repository. It
 * reads workbench.ini from the working directory and, when no repository is passed in, logs into a
 * database or file-system repository. It then lays out menus, tool bars, a repository tree beside
 * a view container, a notebook of console and report tabs, and a status bar. Built-in plugins and
 * plugins loaded from a directory are created only after the GUI exists. Long operations run as
 * anonymous ExplorerTask subclasses, with TaskTimer driving the busy indicator, while a selection
 * history backs the back and next buttons and the mDirty flag drives accept, cancel and the exit
 * prompt.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Model.Attribute;
import com.raltetro.quasar.repository.model.Model.AttributeType;
import com.raltetro.quasar.repository.model.Model.ClassDescriptor;
import com.raltetro.quasar.repository.model.Model.Package;
import com.raltetro.quasar.repository.model.Model.Pool;
import com.raltetro.quasar.repository.model.Model.Relationship;
import com.raltetro.quasar.repository.model.Model.TableDescriptor;
import com.raltetro.quasar.repository.model.Model.Tables;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.repository.util.ModelChecker;
import com.raltetro.quasar.repository.util.ModelContext;
import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.repository.util.RepositoryExporter;
import com.raltetro.quasar.repository.util.RepositoryImporter;
import com.raltetro.quasar.util.Assertion;
import com.raltetro.quasar.util.Strings;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.PanelContainer;
import com.raltetro.quasar.view.quickstart.swing.SimpleSwingEnvironment;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.gui.XMLTree;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer;
import com.raltetro.quasarx.modelersworkbench.dialogs.ImportExportDialog;
import com.raltetro.quasarx.modelersworkbench.dialogs.ImportExportPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.LoginDialog;
import com.raltetro.quasarx.modelersworkbench.dialogs.PreferencesDialog;
import com.raltetro.quasarx.modelersworkbench.plugins.DataBrowserPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.DDLExtractorPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPluginRegistry;
import com.raltetro.quasarx.modelersworkbench.plugins.JavaPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.ModelEditorPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.PluginInfoDialog;
import com.raltetro.quasarx.modelersworkbench.plugins.PluginLoader;
import com.raltetro.quasarx.modelersworkbench.plugins.SchemaGeneratorPlugin;
import com.raltetro.quasarx.modelersworkbench.plugins.TableEditorPlugin;
import com.raltetro.quasarx.modelersworkbench.util.Button;
import com.raltetro.quasarx.modelersworkbench.util.HelpFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The frame is also published through the static This field, so code without a reference can reach
 * the running workbench.
 */
public class ModelersWorkbench extends JFrame {
    /**
     * Resolved against the user.dir system property in initializeProperties, so the file sits in
     * the directory the process was started from.
     */
    static final String INI_FILE = "workbench.ini";

    /**
     * Loaded as a class resource next to this class and used as the frame icon in setup.
     */
    public static final ImageIcon sIcon = new ImageIcon(ModelersWorkbench.class.getResource("application.png"));

    static {
        // Registers one tree icon per model node class with XMLTree before any tree is built; the
        // three container classes share the folder icon, and SimpleNode gets the attribute icon.
        XMLTree.registerIcon(Model.Properties.class, new ImageIcon(ModelersWorkbench.class.getResource("folder.png")));
        XMLTree.registerIcon(Model.ORMapping.class, new ImageIcon(ModelersWorkbench.class.getResource("folder.png")));
        XMLTree.registerIcon(Model.Tables.class, new ImageIcon(ModelersWorkbench.class.getResource("folder.png")));
        XMLTree.registerIcon(Model.ClassDescriptor.class, new ImageIcon(ModelersWorkbench.class.getResource("class.gif")));
        XMLTree.registerIcon(Model.Package.class, new ImageIcon(ModelersWorkbench.class.getResource("package.png")));
        XMLTree.registerIcon(SimpleNode.class, new ImageIcon(ModelersWorkbench.class.getResource("attribute.png")));
        XMLTree.registerIcon(Model.TableDescriptor.class, new ImageIcon(ModelersWorkbench.class.getResource("table.png")));
        XMLTree.registerIcon(Model.ColumnDescriptor.class, new ImageIcon(ModelersWorkbench.class.getResource("column.png")));
        XMLTree.registerIcon(Model.Pool.class, new ImageIcon(ModelersWorkbench.class.getResource("pool.png")));
        XMLTree.registerIcon(Model.Mapping.class, new ImageIcon(ModelersWorkbench.class.getResource("mapping.png")));
    }

    /**
     * Shorthand for fatal with an empty message.
     */
    static void fatal(Throwable pException) {
        fatal(pException, "");
    }

    /**
     * Writes the message and the exception's own message to standard output, prints the stack
     * trace and ends the process with status 1, so no caller continues after it.
     */
    static void fatal(Throwable pException, String pMessage) {
        System.out.println("### fatal error: " + pMessage + "\n" + "cause: " + pException.getMessage());
        pException.printStackTrace();
        System.exit(1);
    }

    private ViewManager mViewManager;

    /**
     * Set at the very start of initialize, before login and before any plugin is constructed.
     */
    public static ModelersWorkbench This;

    //
    // main gui components
    //
    JMenuBar mMenuBar = new JMenuBar();
    /**
     * Created inside the File menu by setupMenus and filled by initializePluginMenu once the
     * plugins are loaded.
     */
    JMenu mPluginMenu;
    /**
     * Kept because setupWidgets hands it to the view container as the leftBorder entry of the menu
     * bar.
     */
    JMenu mFileMenu;
    /**
     * Created lazily by getHelpBrowser and null until help is first requested.
     */
    HelpBrowser mHelpBrowser;
    JPanel mToolContainer = new JPanel();
    JToolBar mToolBar = new JToolBar();
    JToolBar mHelpToolBar = new JToolBar();
    StatusBar mStatusBar = new StatusBar();
    JTabbedPane mNotebook;
    JSplitPane mVerticalSplitter;
    JSplitPane mHorizontalSplitter;
    RepositoryTree mTree;
    JPanel mContainerPanel;
    PanelContainer mContainer;
    /**
     * Comes either from the constructor argument or from login; tasks and commands below all work
     * on it.
     */
    public Repository mRepository;
    //
    // button like tool bar actions
    //
    JButton mAcceptButton;
    JButton mCancelButton;
    JButton mNextButton;
    JButton mPreviousButton;

    int mSelectedTab = XMLViewPanel.TREE_PAGE;

    // the repository tree holds uncommitted changes
    boolean mDirty = false;
    /**
     * Report tabs keyed by task name, so a task run again reuses its tab; closeReportWindow drops
     * the entry.
     */
    HashMap mReportWindows = new HashMap(3);
    /**
     * Navigation history of RepositoryTree.Node objects; mHistoryIndex points at the current entry
     * and is -1 while the list is empty.
     */
    ArrayList mHistory = new ArrayList();
    int mHistoryIndex = -1;
    TaskTimer mTaskTimer;
    Model mModel;
    /**
     * Writer for the Console tab; it stays null until installConsole runs, which is why showError
     * checks it.
     */
    PrintWriter mConsole;
    /**
     * mConfigurationParser reads and writes workbench.ini, mConfiguration holds the parsed values
     * used by login, setup and exit, and mConfigFile is the file both directions use.
     */
    ExplorerConfiguration mConfigurationParser;
    ExplorerConfiguration.Configuration mConfiguration;
    File mConfigFile;

    public ExplorerConfiguration.Configuration getConfiguration() {
        return mConfiguration;
    }

    /**
     * Uses the given repository and skips the login dialog.
     */
    public ModelersWorkbench(Repository pRepository) throws Throwable {
        initialize(pRepository);
    }

    /**
     * Clamps to at least 10 pixels, so a collapsed tree of width 3 is stored as 10 and is still
     * visible on the next start.
     */
    void storeXMLTreeWidth(int pWidth) {
        mConfiguration.mXMLTree.width = Math.max(10, pWidth);
    }

    int getDefaultXMLTreeWidth() {
        return mConfiguration.mXMLTree.width;
    }

    /**
     * No repository is given, so initialize shows the login dialog.
     */
    public ModelersWorkbench() throws Throwable {
        initialize(null);
    }

    /**
     * The step order follows what each step reads: login fills the configuration loaded first, the
     * plugin directory check reports through mConsole, which setupGUI creates, and the plugin menu
     * can only be filled once setupMenus has made mPluginMenu and the plugins exist.
     */
    void initialize(Repository pRepository) throws Throwable {
        This = this;
        // Loads workbench.ini or writes defaults; login below reads mConfiguration.
        initializeProperties();
        mModel = new Model();
        if (pRepository == null) {
            // Blocks in a dialog loop until a repository opens; cancelling ends the process.
            login();
        } else {
            mRepository = pRepository;
        }
        HelpFactory.This.addProvider(new XMLHelpProvider());
        HelpFactory.This.addProvider(new PluginHelpProvider());
        setup();
        // Plugins are looked up in a plugins directory below the working directory; it is created
        // when missing, and a failure to create it is only reported to the console before loading
        // goes on.
        File wPluginDir = new File(System.getProperty("user.dir") + "/plugins");
        if (!wPluginDir.exists()) {
            if (!wPluginDir.mkdir()) {
                mConsole.println("### couldn't create directory \"" + wPluginDir.getAbsolutePath() + "\"");
            }
        }
        // The built-in plugins are constructed with the workbench; the objects are not kept here,
        // and the plugin menu below is built from the registry's list.
        new JavaPlugin(this);
        new SchemaGeneratorPlugin(this);
        new DDLExtractorPlugin(this);
        new ModelEditorPlugin(this);
        new TableEditorPlugin(this);
        new DataBrowserPlugin(this);
        PluginLoader.loadPlugins(this, wPluginDir);
        initializePluginMenu(mPluginMenu);
        // The registry adds its menus to the same menu bar that setupMenus installed on the frame.
        ExplorerPluginRegistry.This().setupMenus(mMenuBar);
        addHelpMenu();
    }

    /**
     * Tries workbench.ini first; when it is unreadable or fails to parse, a fresh configuration is
     * built with the frame's current position and an XML tree width of 100, and written straight
     * back so the file exists on the next start.
     */
    void initializeProperties() throws Throwable {
        mConfigurationParser = new ExplorerConfiguration();
        String wHome = System.getProperty("user.dir");
        String wFilename = wHome + "/" + INI_FILE;
        mConfigFile = new File(wFilename);
        if (!loadConfigFile()) {
            // use defaults
            mConfiguration = mConfigurationParser.makeConfiguration();
            // The frame has not been positioned yet, so this records its position at construction
            // time.
            mConfiguration.mWindow.x = getX();
            mConfiguration.mWindow.y = getY();
            mConfiguration.mXMLTree.width = 100;
            storeConfigFile();
        }
    }

    public RepositoryTree getTree() {
        return mTree;
    }

    /**
     * F1 anywhere in the given window opens help, in the default locale, for the component that has
     * the focus (or the window).
     */
    public void addF1Listener(Window pWindow) {
        // pWindow must implement RootPaneContainer, as JFrame and JDialog do; any other Window
        // fails here with a ClassCastException.
        JRootPane wRootPane = ((RootPaneContainer) pWindow).getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets F1 fire whichever child of the window holds the focus.
        wRootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
        wRootPane.getActionMap().put("help", new AbstractAction() {
            public void actionPerformed(ActionEvent pEvent) {
                Component wFocus = pWindow.getFocusOwner();
                showHelp(wFocus != null ? wFocus : pWindow, Locale.getDefault());
            }
        });
    }

    /**
     * Repeats the login dialog until a repository opens. A database login needs a loadable driver
     * class and a connection that opens with the given URL, user and password; a file-system login
     * needs an existing directory. Any failure is shown and the dialog comes back, and cancel ends
     * the process with status 0. The accepted values are then handed to the login section of the
     * configuration and saved.
     */
    void login() throws Exception {
        String wType = null;
        String wName = null;
        String wPassword = null;
        String wDb = null;
        String wDriver = null;
        String wRootPath = null;
        while (true) {
            // A new dialog each round, built from mConfiguration, which the end of this method
            // updates with the accepted values.
            LoginDialog wLogin = new LoginDialog(mConfiguration);
            wLogin.show();
            if (wLogin.cancelled()) {
                System.exit(0);
            } else {
                wType = wLogin.getRepositoryType();
                wName = wLogin.getName();
                wPassword = wLogin.getPassword();
                wDb = wLogin.getDBName();
                wDriver = wLogin.getDriverName();
                wRootPath = wLogin.getRootPath();
            }
            // Any type other than database is treated as a file-system repository.
            if (wType.equalsIgnoreCase("database")) {
                try {
                    // Instantiating the driver class by name makes it available to DriverManager;
                    // a failure shows an error and restarts the loop.
                    Class.forName(wDriver).newInstance();
                } catch (Exception pException) {
                    showError(new Exception("unable to instanciate driver \"" + wDriver + "\""));
                    continue;
                }
            }
            try {
                if (wType.equalsIgnoreCase("database")) {
                    // The connection is opened only to test the credentials and is closed at once;
                    // the repository is then built from the same URL, user and password.
                    Connection wConnection = DriverManager.getConnection(wDb, wName, wPassword);
                    wConnection.close();
                    mRepository = new com.raltetro.quasar.repository.persistent.Repository("pool", wDb, wName, wPassword);
                } else {
                    File wRoot = new File(wRootPath);
                    if (wRoot.isDirectory()) {
                        mRepository = new com.raltetro.quasar.repository.filesystem.Repository(wRootPath);
                    } else {
                        throw new Exception("\"" + wRootPath + "\" is not a valid directory");
                    }
                }
            } catch (Throwable pException) {     // any exception
                showError(pException);
                continue;
            }
            break;
        }
        // Reached only after the break; the type is stored, and either the user, URL and driver or
        // the root path are passed to the login section's add methods before the file is written.
        mConfiguration.mLogin.mRepository = wType;
        if (wType.equalsIgnoreCase("database")) {
            mConfiguration.mLogin.addUser(wName);
            mConfiguration.mLogin.addDatabase(wDb);
            mConfiguration.mLogin.addDriver(wDriver);
        } else {
            mConfiguration.mLogin.addRootPath(wRootPath);
        }
        storeConfigFile();
    }

    /**
     * pack lays the components out first, then setBounds replaces the packed size with the saved
     * window bounds; the divider locations are applied last, once the split panes exist and the
     * frame has its size.
     */
    void setup() throws Exception {
        setTitle("Modelers Workbench");
        setIconImage(sIcon.getImage());
        setupGUI();
        // Closing the window goes through exit, which can veto it while changes are uncommitted
        // and saves the layout.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        addF1Listener(this);
        pack();
        setBounds(mConfiguration.mWindow.x,
                mConfiguration.mWindow.y,
                mConfiguration.mWindow.width,
                mConfiguration.mWindow.height);
        //
        // busy timer
        //
        mTaskTimer = new TaskTimer(this);
        // The busy-indicator thread is started once here and stays in its loop for the life of the
        // process; startTask and finishTask only toggle its flag.
        mTaskTimer.start();
        // The navigator width sets the divider between tree and view panel, and the navigator
        // height the divider between that pair and the notebook.
        mVerticalSplitter.setDividerLocation(mConfiguration.mNavigator.width);
        mHorizontalSplitter.setDividerLocation(mConfiguration.mNavigator.height);
    }

    /**
     * Marks a task as running; the status bar shows the busy state only if the task is still
     * running after TaskTimer's initial delay.
     */
    void startTask() {
        mTaskTimer.setRunning(true);
    }

    void finishTask() {
        mTaskTimer.setRunning(false);
    }

    /**
     * Menus and tool bar come first because setupWidgets hands the menu bar, File menu, tool
     * container and main tool bar to the view container; the console needs the notebook made in
     * setupWidgets, and updateState needs the tool bar buttons.
     */
    void setupGUI() throws Exception {
        SimpleSwingEnvironment wEnvironment = new SimpleSwingEnvironment();
        wEnvironment.startup();
        mViewManager = wEnvironment.getViewManager();
        setupMenus();
        setupToolBar();
        setupWidgets();
        installConsole();
        updateState();
    }

    /**
     * Does nothing when no help URL is found for the component and locale; otherwise the single
     * help browser is created if needed, pointed at the URL and brought to the front.
     */
    public void showHelp(Component pComponent, Locale pLocale) {
        URL wUrl = HelpFactory.getHelpURL(pComponent, pLocale);
        if (wUrl != null) {
            // getHelpBrowser makes sure mHelpBrowser exists before the next lines use the field
            // directly.
            getHelpBrowser(null).setUrl(wUrl);
            mHelpBrowser.show();
            mHelpBrowser.toFront();
        }
    }

    public PrintWriter getConsole() {
        return mConsole;
    }

    /**
     * Console output goes to a new Console tab in the notebook; the PrintWriter flushes
     * automatically on println, so each line appears at once.
     */
    private void installConsole() {
        JTextArea wTextArea = new JTextArea();
        mNotebook.add("Console", new JScrollPane(wTextArea));
        mConsole = new PrintWriter(new ProtocolStream(wTextArea), true);
    }

    /**
     * The browser is created once. The URL argument is used only on that first call and is ignored
     * afterwards. With null, the help page for this class in the default locale is looked up, and
     * failing that the plain ModelersWorkbench.html.
     */
    HelpBrowser getHelpBrowser(URL wUrl) {
        if (mHelpBrowser == null) {
            if (wUrl == null) {
                wUrl = HelpFactory.findHelpURL(getClass(), "ModelersWorkbench", Locale.getDefault());
            }
            if (wUrl == null) {
                wUrl = ModelersWorkbench.class.getResource("ModelersWorkbench.html");
            }
            mHelpBrowser = new HelpBrowser(wUrl);
        }
        return mHelpBrowser;
    }

    /**
     * Opens the help browser on its start page the first time, or on whatever page it last showed.
     */
    void help() {
        HelpBrowser wBrowser = getHelpBrowser(null);
        wBrowser.show();
        wBrowser.toFront();
    }

    /**
     * Builds the File menu with Import, Export, Zap repository, Preferences, the Plugins submenu
     * and Exit, split into groups by separators.
     */
    void setupMenus() {
        setJMenuBar(mMenuBar);
        JMenu wMenu;
        JMenuItem wItem;
        mMenuBar.add(wMenu = new JMenu("File"));
        mFileMenu = wMenu;
        wMenu.add(wItem = new JMenuItem("Import..."));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                importData();
            }
        });
        wMenu.add(wItem = new JMenuItem("Export..."));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                exportData();
            }
        });
        wMenu.addSeparator();
        wMenu.add(wItem = new JMenuItem("Zap repository"));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                clearData();
            }
        });
        wMenu.addSeparator();
        wMenu.add(wItem = new JMenuItem("Preferences..."));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                openPreferences();
            }
        });
        wMenu.addSeparator();
        // The Plugins submenu is empty here and is filled by initializePluginMenu after the
        // plugins load.
        wMenu.add(mPluginMenu = new JMenu("Plugins"));
        wMenu.addSeparator();
        wMenu.add(wItem = new JMenuItem("Exit"));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                exit();
            }
        });
    }

    // added after the plugin menus, so the help menu comes last
    private void addHelpMenu() {
        JMenuItem wItem;
        JMenu wMenu;
        mMenuBar.add(wMenu = new JMenu("Help"));
        wMenu.add(wItem = new JMenuItem("Help Topics"));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                help();
            }
        });
        wMenu.addSeparator();
        wMenu.add(wItem = new JMenuItem("About..."));
        wItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                // About shows the splash screen built from the splash.png resource next to Main.
                new SplashScreen(new ImageIcon(Main.class.getResource("splash.png")), 0);
            }
        });
    }

    private void showPluginInfo(ExplorerPlugin pPlugin) {
        new PluginInfoDialog(this, pPlugin).show();
    }

    /**
     * Adds one item per registered plugin, labelled with its name and version, such as "Java 1.0"
     * for name Java and version 1.0; choosing it opens that plugin's info dialog. wPlugin is final
     * so each listener keeps its own plugin.
     */
    private void initializePluginMenu(JMenu pPluginMenu) {
        ArrayList wPluginList = ExplorerPluginRegistry.This().getPlugins();
        JMenuItem wItem;
        for (int i = 0; i < wPluginList.size(); ++i) {
            final ExplorerPlugin wPlugin = (ExplorerPlugin) wPluginList.get(i);
            pPluginMenu.add(wItem = new JMenuItem(wPlugin.getName()
                    + " "
                    + wPlugin.getVersion())
            );
            wItem.addActionListener(
                    new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showPluginInfo(wPlugin);
                }
            }
            );
        }
    }

    /**
     * Lays the frame out: tool bars in the north, the status bar in the south, and in the center
     * the tree navigator beside the view container, with that pair in a second split above the
     * notebook.
     */
    void setupWidgets() throws Exception {
        JPanel wMainContainer = (JPanel) getContentPane();
        mTree = new RepositoryTree(this);
        JScrollPane wNavigator = new JScrollPane(mTree);
        // The view container comes from the view manager set in setupGUI and receives the menu bar
        // and the tool container, each with the File menu or main tool bar as its leftBorder
        // entry.
        mContainer = (PanelContainer) getViewManager().makeViewContainer(
                PanelContainer.class,
                new Keywords("menuBar", new Keywords(
                        "bar", mMenuBar,
                        "leftBorder", mFileMenu),
                        "toolContainer", new Keywords(
                        "bar", mToolContainer,
                        "leftBorder", mToolBar),
                        "activators", Boolean.FALSE));
        mContainerPanel = mContainer.getContainerPanel();
        // The left-aligned flow keeps the main tool bar and the help tool bar side by side at the
        // left edge.
        mToolContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
        mToolContainer.add(mToolBar);
        mToolContainer.add(mHelpToolBar);
        wMainContainer.add(mToolContainer, "North");
        mVerticalSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, wNavigator, mContainerPanel);
        // The notebook is created here, so installConsole and newReportWindow can only work after
        // this method.
        mHorizontalSplitter = new JSplitPane(JSplitPane.VERTICAL_SPLIT, mVerticalSplitter, mNotebook = new JTabbedPane());
        wMainContainer.add(mHorizontalSplitter);
        wMainContainer.add(mStatusBar, "South");
    }

    /**
     * Accept and cancel act on the repository tree's uncommitted changes, and previous and next
     * step through the selection history; the help button sits on its own tool bar.
     */
    void setupToolBar() {
        mAcceptButton = new Button(new ImageIcon(ModelersWorkbench.class.getResource("accept.png")));
        mAcceptButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                acceptChanges();
            }
        });
        mToolBar.add(mAcceptButton);
        mCancelButton = new Button(new ImageIcon(ModelersWorkbench.class.getResource("cancel.png")));
        mCancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                rollbackChanges();
            }
        });
        mToolBar.add(mCancelButton);

        mToolBar.addSeparator();
        mToolBar.add(mPreviousButton = new Button(new ImageIcon(ModelersWorkbench.class.getResource("previous.gif"))));
        mPreviousButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                goBack();
            }
        });

        mToolBar.add(mNextButton = new Button(new ImageIcon(ModelersWorkbench.class.getResource("next.gif"))));
        mNextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                goNext();
            }
        });

        mToolBar.addSeparator();
        JButton wHelpButton = new Button(new ImageIcon(ModelersWorkbench.class.getResource("help.png")));
        wHelpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent pEvent) {
                help();
            }
        });
        mHelpToolBar.add(wHelpButton);
    }

    /**
     * Used with mHistory. Walks the subtree children first, then removes every occurrence of the
     * node itself, scanning from the end so removals don't shift entries still to be checked. Each
     * removal at or before mHistoryIndex moves the index back one: [A, B, A, C] at 3 without A
     * removes position 2 (index now 2) and position 0 (index now 1), leaving [B, C] at 1, still on
     * C.
     */
    void deleteNode(RepositoryTree.Node pNode, ArrayList pList) {
        for (int i = 0; i < pNode.getChildCount(); ++i) {
            deleteNode((RepositoryTree.Node) pNode.getChildAt(i), pList);
        }
        for (int i = pList.size() - 1; i >= 0; --i) {
            if (pList.get(i) == pNode) {
                pList.remove(i);
                if (i <= mHistoryIndex) {
                    --mHistoryIndex;
                }
            }
        }
    }

    /**
     * Removes every entry of the node and all its descendants from the history. The index moves
     * back by the entries removed at or before it, so it stays on the same node or, if that was
     * removed, on the entry before. For example, [A, B, C] at 1 without A gives [B, C] at 0. An
     * emptied history gives -1.
     */
    void deleteNode(RepositoryTree.Node pNode) {
        deleteNode(pNode, mHistory);
        // Keeps the index inside the list after the removals.
        if (mHistoryIndex >= mHistory.size()) {
            mHistoryIndex = mHistory.size() - 1;
        }
        updateState();
    }

    /**
     * Records a newly selected node: entries after the current one are dropped, as in a browser,
     * and the node is appended and made current, so [A, B, C] at 0 followed by D becomes [A, D] at
     * 1. While mStepHistory is set, the history is left unchanged and only the buttons are
     * refreshed.
     */
    void addCurrent(RepositoryTree.Node pNode) {
        if (!mStepHistory) {
            while (mHistoryIndex < mHistory.size() - 1) {
                mHistory.remove(mHistoryIndex + 1);
            }
            mHistory.add(pNode);
            ++mHistoryIndex;
        }
        updateState();
    }

    /**
     * True only while goBack or goNext selects a node from the history, so that selection is not
     * recorded as a new step.
     */
    boolean mStepHistory = false;

    /**
     * Relies on the previous button being enabled only when mHistoryIndex is above 0, so the
     * decremented index stays in range; the flag is cleared after select returns.
     */
    void goBack() {
        mStepHistory = true;
        mTree.select((RepositoryTree.Node) mHistory.get(--mHistoryIndex));
        mStepHistory = false;
        updateState();
    }

    /**
     * Relies likewise on the next button being enabled only while an entry follows the current
     * one.
     */
    void goNext() {
        mStepHistory = true;
        mTree.select((RepositoryTree.Node) mHistory.get(++mHistoryIndex));
        mStepHistory = false;
        updateState();
    }

    /**
     * Accept and cancel follow mDirty. Previous needs an entry before the current one and next one
     * after it, so with three entries at index 1 both are enabled, at index 0 only next, and with
     * an empty history at -1 neither.
     */
    void updateState() {
        // enable/disable
        mAcceptButton.setEnabled(mDirty);
        mCancelButton.setEnabled(mDirty);
        mPreviousButton.setEnabled(mHistoryIndex > 0);
        mNextButton.setEnabled(mHistoryIndex < mHistory.size() - 1);
    }

    /**
     * Refreshes the buttons only when the flag actually changes.
     */
    public void setDirty(boolean pDirty) {
        if (pDirty != mDirty) {
            mDirty = pDirty;
            updateState();
        }
    }

    boolean isDirty() {
        return mDirty;
    }

    /**
     * Only an explicit No cancels the exit; Yes or closing the dialog proceeds. Window and
     * navigator sizes are saved before the process ends, so the next start restores them.
     */
    void exit() {
        if (isDirty()
                && (JOptionPane.showConfirmDialog(this,
                "Really quit, the repository has been changed",
                "Unsaved changes",
                JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)) {
            return;
        }

        // collect all information about interior dimensions
        mConfiguration.mWindow.x = getX();
        mConfiguration.mWindow.y = getY();
        mConfiguration.mWindow.width = getWidth();
        mConfiguration.mWindow.height = getHeight();
        // The divider locations are stored as the navigator width and height, matching how setup
        // restores them.
        mConfiguration.mNavigator.width = mVerticalSplitter.getDividerLocation();
        mConfiguration.mNavigator.height = mHorizontalSplitter.getDividerLocation();
        // With a view open, its visual representation is taken to be an XMLViewPanel, and the
        // width of its XML tree is saved as well.
        if (getActiveView() != null) {
            storeXMLTreeWidth(((XMLViewPanel) getActiveView().getVisualRepresentation()).mXMLPanel.getTreeWidth());
        }

        // write configuration file
        storeConfigFile();

        // quit
        System.exit(0);
    }

    /**
     * Cancel or closing the dialog returns false, and callers then abandon the operation.
     */
    public boolean checkCommitted() {
        if (isDirty()) {
            return (JOptionPane.showConfirmDialog(this,
                    "This tool will only work on committed data.",
                    "Unsaved changes",
                    JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION);
        } else {
            return true;
        }
    }

    /**
     * Abstract task base holding a PrintWriter and a StringWriter for subclasses to use.
     */
    abstract class DDLExtractorTask extends ExplorerTask {
        DDLExtractorTask(ModelersWorkbench pWorkbench, String pTitle) {
            super(pWorkbench, pTitle);
        }

        PrintWriter mWriter;
        StringWriter mStringWriter;
    }

    /**
     * Commits through the tree; on failure the error is shown and the dirty flag stays set, so
     * accept and cancel stay enabled for another try.
     */
    void acceptChanges() {
        try {
            mTree.commit();
            setDirty(false);
        } catch (Throwable pException) {
            showError(pException);
        }
    }

    /**
     * Unlike acceptChanges, a failed rollback ends the process through fatal.
     */
    void rollbackChanges() {
        try {
            mTree.rollback();
            setDirty(false);
        } catch (Exception pException) {
            fatal(pException);
        }
    }

    /**
     * Also drops the name from mReportWindows, so the next task with this name gets a new tab.
     */
    void closeReportWindow(ReportWindow pWindow) {
        mReportWindows.remove(pWindow.mName);
        mNotebook.remove(pWindow);
    }

    /**
     * Finds the tab for the task's name or creates and registers one, then binds it to the task,
     * clears log and errors, writes a timestamp header and brings the tab forward. Running "Check"
     * twice therefore reuses one tab, which shows only the latest run.
     */
    public ReportWindow newReportWindow(Task pTask) {
        String wTitle = pTask.getName();
        ReportWindow wResult = (ReportWindow) mReportWindows.get(wTitle);
        if (wResult == null) {
            wResult = new ReportWindow(this, wTitle);
            mNotebook.addTab(wTitle, wResult);
            mReportWindows.put(wTitle, wResult);
        }
        wResult.setTask(pTask);
        wResult.clear();
        // The header is preceded by two blank lines and starts with ####, followed by Date's
        // default text.
        wResult.getLogger().append("\n\n#### " + new Date());
        mNotebook.setSelectedIndex(mNotebook.indexOfTab(wTitle));
        return wResult;
    }

    /**
     * Report tab for one task name: a column with run and close buttons beside a notebook whose
     * tabs sit on the left, holding the Log and Errors pages.
     */
    static class ReportWindow extends JPanel {
        ReportWindow(ModelersWorkbench pWorkbench, String pName) {
            this.workbench = pWorkbench;
            mLogger = new JTextArea();
            mErrors = new ErrorList(workbench);
            mNotebook = new JTabbedPane(JTabbedPane.LEFT);
            mName = pName;
            JPanel wContent = new JPanel();
            setLayout(new BorderLayout());
            add(wContent, "Center");
            GridBagLayout wLayout = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            // gridx is reset before each add below, while gridy 1, the zero insets and the north
            // anchor carry over to both components.
            c.gridx = 2;
            c.gridy = 1;
            c.insets = new Insets(0, 0, 0, 0);
            c.anchor = GridBagConstraints.NORTH;
            wContent.setLayout(wLayout);
            JPanel wToolPanel = new JPanel();
            // Two rows of equal size with 5-pixel gaps, run above close.
            wToolPanel.setLayout(new GridLayout(2, 1, 5, 5));
            wToolPanel.add(mRunButton = new Button(new ImageIcon(ReportWindow.class.getResource("run.gif"))));
            mRunButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    run();
                }
            });
            JButton wButton;
            wToolPanel.add(wButton = new Button(new ImageIcon(ReportWindow.class.getResource("close.gif"))));
            wButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    close();
                }
            });
            // The tool panel keeps its preferred size in column 0 and gets no extra width.
            c.gridwidth = 1;
            c.weightx = 0;
            c.gridx = 0;
            c.fill = GridBagConstraints.NONE;
            wContent.add(wToolPanel, c);
            // The notebook ends the row in column 1 and takes all spare width and height.
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.BOTH;
            c.gridx = 1;
            c.weightx = 1;
            c.weighty = 1;
            wContent.add(mNotebook, c);
            // Log is added first and Errors second, which is the order LOG_PAGE and ERROR_PAGE
            // index.
            mNotebook.add("Log", new JScrollPane(mLogger));
            mNotebook.add("Errors", new JScrollPane(mErrors));
        }

        /**
         * Run is enabled only once a task has been bound through setTask.
         */
        void updateState() {
            mRunButton.setEnabled(mTask != null);
        }

        /**
         * Restarts the bound task from the run button; the assertion guards a window that has no
         * task.
         */
        void run() {
            Assertion.checkNotNull(mTask, "mTask");
            mTask.start();
        }

        void close() {
            workbench.closeReportWindow(this);
        }

        void clear() {
            mLogger.setText("");
            mErrors.clear();
        }

        void setTask(Task pTask) {
            mTask = pTask;
            updateState();
        }

        JTextArea getLogger() {
            return mLogger;
        }

        /**
         * Each added error switches the notebook to the Errors page.
         */
        void addError(Object pException) {
            mErrors.addError(pException);
            mNotebook.setSelectedIndex(ERROR_PAGE);
        }

        /**
         * Returns a new auto-flushing writer on each call, appending straight into the log text
         * area.
         */
        PrintWriter getLogStream() {
            return new PrintWriter(new ProtocolStream(mLogger), true);
        }

        static final int LOG_PAGE = 0;
        static final int ERROR_PAGE = 1;
        //
        // LOG_PAGE and ERROR_PAGE must not move !!!
        //
        String mName;
        JTextArea mLogger;
        ErrorList mErrors;
        JTabbedPane mNotebook;
        Task mTask;
        JButton mRunButton;
        private final ModelersWorkbench workbench;
    }

    /**
     * Signals the end of an operation with the system beep.
     */
    public void done() {
        Toolkit.getDefaultToolkit().beep();
    }

    public Repository getRepository() {
        return mRepository;
    }

    /**
     * Compares the pool's tables with tables read from a live database. The pool node's text is
     * parsed into a Pool inside a short repository transaction, and the connection dialog is
     * prefilled from that pool. The task then fetches the database tables and hands both sets to
     * SchemaDiff, with the task itself as the third argument.
     */
    void crosscheck(RepositoryNode pNode) throws Throwable {
        if (!checkCommitted()) {
            return;
        }
        mRepository.begin();
        // The node's data is requested as a String and parsed by the model; the cast fails unless
        // the parsed root is a Pool.
        final Pool wPool = (Pool) mModel.parse(new StringReader((String) pNode.getData(String.class)));
        mRepository.commit();
        final DatabaseDialog wDialog = new DatabaseDialog(this, "Crosschecker", wPool);
        wDialog.show();
        if (!wDialog.isOK()) {
            return;
        }
        String wSchema = wDialog.getSchema();
        // Input that is blank after trimming spaces, tabs and line breaks becomes null, which
        // fetchTables then receives as the schema.
        wSchema = Strings.trimBoth(wSchema, " \t\n\r");
        if (wSchema.length() == 0) {
            wSchema = null;
        }
        final String wSchemaString = wSchema;
        // A pool without tables is compared as an empty Tables, so the diff always gets two
        // non-null sets.
        final Tables wCurrentTables = wPool.getTables() != null ? wPool.getTables() : new Tables();
        final Tables wDbTables = new Tables();
        ExplorerTask wTask = new ExplorerTask(this, "Crosscheck Schema") {
            protected void setup() throws Throwable {
            }

            public void work() throws Throwable {
                // Driver and URL must be non-blank; each check fails the task with a
                // ModelException before any class loading or connection attempt.
                if (wDialog.getDriver().trim().length() == 0) {
                    throw new ModelException("empty driver");
                }
                if (wDialog.getUrl().trim().length() == 0) {
                    throw new ModelException("empty url");
                }
                try {
                    Class.forName(wDialog.getDriver()).newInstance();
                } catch (Exception pException) {
                    throw new ModelException("unable to instanciate driver \"" + wDialog.getDriver() + "\"");
                }
                Connection wConnection;
                // A SQLException surfaces as a ModelException with a fixed message.
                try {
                    wConnection = DriverManager.getConnection(wDialog.getUrl(), wDialog.getUser(),
                            wDialog.getPassword());
                } catch (SQLException pException) {
                    throw new ModelException("unable to get connection...");
                }
                SchemaImporter wImporter = new SchemaImporter(wConnection, getProgress());
                TableDescriptor[] wTables = wImporter.fetchTables(wSchemaString);
                for (int i = 0; i < wTables.length; ++i) {
                    wDbTables.add(wTables[i]);
                }
                new SchemaDiff().diff(wDbTables, wCurrentTables, this);
            }

            public void handleResult(Object pResult) {
            }

            protected void cleanup() throws Throwable {
                super.cleanup();
            }
        };
        wTask.start();
    }

    /**
     * Replaces the pool's tables with those read from a database. After the same parse and dialog
     * steps as crosscheck, the existing table list is emptied, or a Tables node is added when the
     * pool has none. The task fills it, serializes the whole pool back to XML and stores that text
     * in the pool's tree node, marking both the node and the workbench dirty, which enables accept
     * and cancel.
     */
    void importDatabase(RepositoryNode pNode) throws Throwable {
        if (!checkCommitted()) {
            return;
        }
        mRepository.begin();
        final Pool wPool = (Pool) mModel.parse(new StringReader((String) pNode.getData(String.class)));
        mRepository.commit();
        final DatabaseDialog wDialog = new DatabaseDialog(this, "Schema Importer", wPool);
        wDialog.show();
        if (!wDialog.isOK()) {
            return;
        }
        String wSchema = wDialog.getSchema();
        wSchema = Strings.trimBoth(wSchema, " \t\n\r");
        if (wSchema.length() == 0) {
            wSchema = null;
        }
        final String wSchemaString = wSchema;
        // The list that getChildren returns is emptied by removing from the front, one entry at a
        // time.
        if (wPool.getTables() != null) {
            LinkedList wTables = wPool.getTables().getChildren();
            while (wTables.size() > 0) {
                wTables.removeFirst();
            }
        } else {
            wPool.add(new Tables());
        }
        // The root that the imported tables go into, read after the clearing above.
        final Tables wTableRoot = wPool.getTables();
        ExplorerTask wTask = new ExplorerTask(this, "Import Schema") {
            protected void setup() throws Throwable {
            }

            public void work() throws Throwable {
                if (wDialog.getDriver().trim().length() == 0) {
                    throw new ModelException("empty driver");
                }
                if (wDialog.getUrl().trim().length() == 0) {
                    throw new ModelException("empty url");
                }
                try {
                    Class.forName(wDialog.getDriver()).newInstance();
                } catch (Exception pException) {
                    throw new ModelException("unable to instanciate driver \"" + wDialog.getDriver() + "\"");
                }
                Connection wConnection;
                try {
                    wConnection = DriverManager.getConnection(wDialog.getUrl(), wDialog.getUser(),
                            wDialog.getPassword());
                } catch (SQLException pException) {
                    throw new ModelException("unable to get connection...");
                }
                SchemaImporter wImporter = new SchemaImporter(wConnection, getProgress());
                TableDescriptor[] wTables = wImporter.fetchTables(wSchemaString);
                for (int i = 0; i < wTables.length; ++i) {
                    wTableRoot.add(wTables[i]);
                }
                getProgress().message("reconstruct pool");
                StringWriter wWriter = new StringWriter();
                // XMLDumper writes the pool, with its new tables, as XML into wWriter.
                new XMLDumper(ModelersWorkbench.this.mModel, new PrintWriter(wWriter), wPool);
                getProgress().message("update");
                // The tree node is looked up by pool name, so the name must match a pool in the
                // tree.
                RepositoryTree.PoolNode wTreeNode = ModelersWorkbench.this.mTree.findPool(wPool.getName());
                wTreeNode.setValue(wWriter.toString());
                wTreeNode.setDirty(true);
                ModelersWorkbench.this.setDirty(true);
            }

            public void handleResult(Object pResult) {
            }

            protected void cleanup() throws Throwable {
                super.cleanup();
            }
        };
        wTask.start();
    }

    void openPreferences() {
        new PreferencesDialog(this).show();
    }

    /**
     * Runs ModelChecker on the selected node inside one repository transaction, opened in setup
     * and committed in cleanup. Only pool, package and entity-type nodes are checked, and any
     * other node, or none, ends the task with no output. Errors and then warnings go to the task's
     * error list in the order the checker returns them.
     */
    void check(final RepositoryNode pNode) {
        try {
            ExplorerTask wTask = new ExplorerTask(this, "Check") {
                protected void setup() throws Throwable {
                    ModelersWorkbench.this.mRepository.begin();
                }

                public void work() throws Throwable {
                    if ((pNode == null)
                            || (!pNode.getType().equals("entity-type")
                            && !pNode.getType().equals("package")
                            && !pNode.getType().equals("pool"))) {
                        return;
                    }
                    ModelChecker wChecker = new ModelChecker(ModelersWorkbench.this.mRepository, getProgress());
                    try {
                        if (pNode.getType().equals("pool")) {
                            wChecker.pushPool(pNode.getName());
                        } else if (pNode.getType().equals("entity-type")) {
                            // A class is pushed by its qualified name, the parent package name and
                            // the class name joined by a dot: package shop and class Order give
                            // shop.Order.
                            wChecker.pushClass(pNode.getParent().getName()
                                    + "."
                                    + pNode.getName());
                        } else {
                            wChecker.pushPackage(pNode.getName());
                        }
                    } catch (Exception pException) {
                        Main.panic(pException);
                    }
                    wChecker.check();
                    if (wChecker.foundErrors()) {
                        ArrayList wErrors = wChecker.getErrors();
                        for (int i = 0; i < wErrors.size(); ++i) {
                            mWindow.addError(wErrors.get(i));
                        }
                    }
                    // Warnings go into the same list; ErrorList gives ModelWarning entries the
                    // warning icon.
                    if (wChecker.foundWarnings()) {
                        ArrayList wWarnings = wChecker.getWarnings();
                        for (int i = 0; i < wWarnings.size(); ++i) {
                            mWindow.addError(wWarnings.get(i));
                        }
                    }
                }

                protected void cleanup() throws Throwable {
                    super.cleanup();
                    // The commit comes after the base cleanup and closes the transaction opened in
                    // setup.
                    ModelersWorkbench.this.mRepository.commit();
                }
            };
            wTask.start();
        } catch (Throwable pException) {
            // Any Throwable from building or starting the task is rethrown unchanged and
            // unchecked.
            throw sneakyThrow(pException);
        }
    }

    /**
     * After a Yes, zaps the whole repository and rebuilds the tree; No or closing the dialog does
     * nothing, and a failure ends the process through fatal.
     */
    void clearData() {
        if (JOptionPane.showConfirmDialog(null, "Really clear the complete database?", "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            try {
                mRepository.zap();
                mTree.setupTree();
            } catch (Exception pException) {
                fatal(pException);
            }
        }
    }

    /**
     * Asks first for uncommitted tree changes to be settled, then for a directory. An existing
     * directory starts an Export task whose whole work is constructing a RepositoryExporter inside
     * a transaction; anything else shows an error message.
     */
    void exportData() {
        final String wDirectory;
        try {
            if (!checkCommitted()) {
                return;
            }
            ImportExportDialog wDialog = new ImportExportDialog(this, ImportExportPanel.EXPORT);
            wDialog.show();
            if (wDialog.isOK()) {
                wDirectory = wDialog.getExportDirectory();
                File wFile = new File(wDirectory);
                if (wFile.exists() && wFile.isDirectory()) {
                    ExplorerTask wTask = new ExplorerTask(this, "Export") {
                        protected void setup() throws Throwable {
                            ModelersWorkbench.this.mRepository.begin();
                        }

                        public void work() throws Throwable {
                            new RepositoryExporter(ModelersWorkbench.this.mRepository, wDirectory, getProgress());
                        }

                        protected void cleanup() throws Throwable {
                            super.cleanup();
                            ModelersWorkbench.this.mRepository.commit();
                        }
                    };
                    wTask.start();
                } else {
                    JOptionPane.showMessageDialog(null, wDirectory + " is not a valid directory", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Throwable pException) {
            throw sneakyThrow(pException);
        }
    }

    /**
     * Asks for a directory and, when it exists, imports it into the repository inside a
     * transaction; handleResult then rebuilds the tree so it shows the imported data.
     */
    void importData() {
        final String wDirectory;
        try {
            ImportExportDialog wDialog = new ImportExportDialog(this, ImportExportPanel.IMPORT);
            wDialog.show();
            if (wDialog.isOK()) {
                wDirectory = wDialog.getImportDirectory();
                File wFile = new File(wDirectory);
                if (wFile.exists() && wFile.isDirectory()) {
                    ExplorerTask wTask = new ExplorerTask(this, "Import") {
                        protected void setup() throws Throwable {
                            ModelersWorkbench.this.mRepository.begin();
                        }

                        public void work() throws Throwable {
                            new RepositoryImporter(ModelersWorkbench.this.mRepository, getProgress()).importRepository(wDirectory);
                        }

                        protected void handleResult(Object pResult) {
                            try {
                                ModelersWorkbench.this.mTree.setupTree();
                            } catch (Exception pException) {
                                Main.panic(pException);
                            }
                        }

                        protected void cleanup() throws Throwable {
                            super.cleanup();
                            ModelersWorkbench.this.mRepository.commit();
                        }
                    };
                    wTask.start();
                } else {
                    JOptionPane.showMessageDialog(null, wDirectory + " is not a valid directory", "Error", JOptionPane.ERROR_MESSAGE);
                }

            }
        } catch (Throwable pException) {
            throw sneakyThrow(pException);
        }
    }

    // rethrows any throwable unchanged, without wrapping checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable pException) throws T {
        throw (T) pException;
    }


    /**
     * Busy-indicator thread. Each cycle waits for a signal from setRunning, waits a further
     * mInitialDelay milliseconds, and only if the task is still running starts the status bar
     * indicator and waits until it stops. A task that ends within the delay wakes the second wait
     * early with mRunning false, so a 30 ms task never shows the indicator, while a 500 ms task
     * shows it for about 400 ms.
     */
    static class TaskTimer extends Thread {
        TaskTimer(ModelersWorkbench pWorkbench) {
            super("TaskTimer");
            this.workbench = pWorkbench;
        }

        /**
         * The flag is written before notifying; it is volatile, so the timer thread sees the new
         * value even outside the lock.
         */
        void setRunning(boolean pRunning) {
            mRunning = pRunning;
            synchronized (mCondition) {
                mCondition.notifyAll();
            }
        }

        public void run() {
            while (true) {
                synchronized (mCondition) {
                    try {
                        // Interrupts are swallowed and the loop carries on.
                        mCondition.wait();
                    } catch (InterruptedException pException) {
                    }
                }
                synchronized (mCondition) {
                    try {
                        mCondition.wait(mInitialDelay);
                    } catch (InterruptedException pException) {
                    }
                }
                if (mRunning) {
                    workbench.mStatusBar.startTask();
                    synchronized (mCondition) {
                        try {
                            // Checked under the lock, so a stop signalled since the check above
                            // is not missed.
                            if (mRunning)
                                mCondition.wait();
                        } catch (InterruptedException pException) {
                        }
                    }
                    workbench.mStatusBar.finishTask();
                }
            }
        }

        void animate() {
            workbench.mStatusBar.animateTask();
        }

        /**
         * Milliseconds a task must keep running before the indicator starts.
         */
        int mInitialDelay = 100;
        int mAnimateDelay = 100;
        Object mCondition = new Object();
        volatile boolean mRunning = false;
        private final ModelersWorkbench workbench;
    }

    /**
     * List of errors and warnings for one report tab; selecting or double-clicking an entry
     * reports it in the status bar and focuses its model context when it has one.
     */
    static class ErrorList extends JList {
        ImageIcon sAttentionIcon = new ImageIcon(ModelersWorkbench.class.getResource("attention.gif"));
        ImageIcon sWarningIcon = new ImageIcon(ModelersWorkbench.class.getResource("warning.png"));

        ErrorList(ModelersWorkbench workbench) {
            this.workbench = workbench;

            mModel = new DefaultListModel();
            mSelectedError = null;
            setModel(mModel);
            // Exceptions and strings keep the default label; ModelWarning entries get the warning
            // icon and every other value the attention icon.
            setCellRenderer(new DefaultListCellRenderer() {
                public Component getListCellRendererComponent(JList list,
                        Object value,
                        int index,
                        boolean isSelected,
                        boolean cellHasFocus) {
                    final JComponent component = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if ((value instanceof Exception) || (value instanceof String)) {
                        // default rendering of the label
                    } else if (value instanceof ModelWarning) {
                        ((JLabel) component).setIcon(sWarningIcon);
                    } else {
                        ((JLabel) component).setIcon(sAttentionIcon);
                    }
                    return component;
                }
            });
            addMouseListener(new MouseAdapter() {
                // A double click repeats selectError for the current entry, which a plain
                // selection event does not do while the selection stays the same.
                public void mouseClicked(MouseEvent pEvent) {
                    if (pEvent.getClickCount() == 2) {
                        final Object wSelection = getSelectedValue();
                        if (wSelection != null) {
                            mSelectedError = wSelection;
                            selectError(wSelection);
                        }
                    }
                }
            });
            addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent pEvent) {
                    final Object wSelection = getSelectedValue();
                    if (wSelection != null) {
                        mSelectedError = wSelection;
                        selectError(wSelection);
                    }
                }
            });
        }

        /**
         * Removes entries from the front until the model is empty.
         */
        void clear() {
            while (!mModel.isEmpty()) {
                mModel.remove(0);
            }
        }

        void addError(Object pError) {
            mModel.addElement(pError);
        }

        /**
         * The last entry passed to selectError by a click or a selection change.
         */
        Object mSelectedError;

        /**
         * Only a ModelContext with a non-null context produces output. Its message, from
         * getMessage for exceptions and toString otherwise, gets the context's kind and name
         * appended and goes to the status bar with a beep, and focusing the context is queued.
         */
        void selectError(Object pError) {
            Node wContext = null;
            String wMessage;
            if (pError instanceof ModelContext) {
                wContext = ((ModelContext) pError).getContext();
            }
            if (pError instanceof Exception) {
                wMessage = ((Exception) pError).getMessage();
            } else {
                wMessage = pError.toString();
            }
            if (wContext != null) {
                workbench.setStatus(workbench.showContext(wMessage, wContext));
            }
        }

        DefaultListModel mModel;
        private final ModelersWorkbench workbench;
    }

    // connection settings of a pool: driver, url, user, password and schema
    static class DatabasePanel extends DialogLayoutPanel {
        public DatabasePanel(Model.Pool pPool) {
            super(5);
            mPool = pPool;
            setupContent();
            setupValues();
        }

        Pool mPool;
        JTextField mDriver = new JTextField();
        JTextField mURL = new JTextField();
        JTextField mUser = new JTextField();
        JTextField mPassword = new JTextField();
        JComboBox mDatabase = new JComboBox();
        JTextField mSchema = new JTextField();
        JComboBox mSelector = new JComboBox(new Object[]{"Database", "Template"});
        Component mChooser;
        JTextField mTemplate = new JTextField();

        /**
         * Wraps a text field with a browse button; the chooser opens at the field's current text,
         * choosing a file writes its absolute path into the field, and cancelling leaves the text
         * unchanged.
         */
        Component createChooser(final JTextField pField) {
            JPanel wResult = new JPanel();
            JButton wButton = new JButton("...");
            wResult.setLayout(new BorderLayout());
            wResult.add(pField, "Center");
            wResult.add(wButton, "East");
            wButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    JFileChooser wFileChooser = new JFileChooser(pField.getText());
                    wFileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                    int wReturnVal = wFileChooser.showDialog(null, null);
                    if (wReturnVal == JFileChooser.APPROVE_OPTION) {
                        File wFile = wFileChooser.getSelectedFile();
                        if (wFile != null) {
                            pField.setText(wFile.getAbsolutePath());
                        }
                    }
                }
            });
            return wResult;
        }

        /**
         * Only these five fields are laid out, and the schema field starts empty.
         */
        void setupContent() {
            addLabeledWidget("Driver", mDriver);
            addLabeledWidget("URL", mURL);
            addLabeledWidget("User", mUser);
            addLabeledWidget("Password", mPassword);
            addLabeledWidget("Schema", mSchema);
        }

        /**
         * Prefills URL, driver, user and password from the pool.
         */
        public void setupValues() {
            mURL.setText(mPool.getURL());
            mDriver.setText(mPool.getDriver());
            mUser.setText(mPool.getUser());
            mPassword.setText(mPool.getPassword());
        }

        /**
         * Nothing is written back to the pool; callers read the entered values through the
         * getters.
         */
        public void acceptValues() throws Exception {
        }

        /**
         * Returns the combo selection while the selector shows its first entry, Database, and the
         * template text otherwise.
         */
        public String getDatabase() {
            if (mSelector.getSelectedIndex() == 0) {
                return (String) mDatabase.getSelectedItem();
            }
            return mTemplate.getText();
        }

        public String getDriver() {
            return mDriver.getText();
        }

        public String getUrl() {
            return mURL.getText();
        }

        public String getUser() {
            return mUser.getText();
        }

        public String getPassword() {
            return mPassword.getText();
        }

        public String getSchema() {
            return mSchema.getText();
        }
    }

    /**
     * Connection dialog around a DatabasePanel; the getters read the panel's fields, so they
     * return what the user left in the form.
     */
    static class DatabaseDialog extends DialogPanelContainer {
        public DatabaseDialog(JFrame pParent, String pTitle, Pool pPool) {
            super(pParent, new DatabasePanel(pPool));
            setTitle(pTitle);
        }

        public void acceptValues() throws Exception {
            getPanel().acceptValues();
        }

        /**
         * mPanel is the panel passed to the base constructor, the DatabasePanel created in this
         * dialog's constructor.
         */
        DatabasePanel getPanel() {
            return (DatabasePanel) mPanel;
        }

        public String getDriver() {
            return getPanel().getDriver();
        }

        public String getUrl() {
            return getPanel().getUrl();
        }

        public String getUser() {
            return getPanel().getUser();
        }

        public String getPassword() {
            return getPanel().getPassword();
        }

        public String getDatabase() {
            return getPanel().getDatabase();
        }

        public String getSchema() {
            return getPanel().getSchema();
        }
    }


    /**
     * Output stream that appends to a text area: each byte written becomes one char and is
     * appended at once, so nothing waits in a buffer here.
     */
    static class ProtocolStream extends OutputStream {
        ProtocolStream(JTextArea pTextArea) {
            mTextArea = pTextArea;
        }

        public void write(int pCharacter) throws IOException {
            // The one-element buffer is reused for every write.
            mBuffer[0] = (char) pCharacter;
            mTextArea.append(new String(mBuffer));
        }

        JTextArea mTextArea;
        char[] mBuffer = new char[1];
    }


    /**
     * Follows getParent until a node has none and returns that node; a node without a parent is
     * its own root.
     */
    private Node getRoot(Node pNode) {
        Node wNode = pNode;
        while (wNode.getParent() != null) {
            wNode = wNode.getParent();
        }
        return wNode;
    }


    public RepositoryNode getSelectedNode() {
        return mTree.getSelectedNode();
    }

    /**
     * The find methods pass straight through to mTree.
     */
    public RepositoryTree.PackageNode findPackage(String pPackage) throws Exception {
        return mTree.findPackage(pPackage);
    }

    public RepositoryTree.PoolNode findPool(String pPool) throws Exception {
        return mTree.findPool(pPool);
    }


    public RepositoryTree.ClassNode findClass(String pClass, RepositoryTree.PackageNode pPackage) throws Exception {
        return mTree.findClass(pClass, pPackage);
    }


    public RepositoryTree.AttributeTypeNode findType(String pType, RepositoryTree.PackageNode pPackage) throws Exception {
        return mTree.findType(pType, pPackage);
    }

    /**
     * Appends the kind of element the context is and its name, so "missing type" for a
     * ClassDescriptor named Order becomes: missing type in class "Order"; other node kinds leave
     * the message unchanged. Focusing is queued with invokeLater, so it runs after the current
     * event handling, and the extended message is returned at once.
     */
    private String showContext(String pMessage, Node pContext) {
        if (pContext instanceof ClassDescriptor) {
            pMessage += (" in class \"" + pContext.getName() + "\"");
        } else if (pContext instanceof Relationship) {
            pMessage += (" in relation \"" + pContext.getName() + "\"");
        } else if (pContext instanceof AttributeType) {
            pMessage += (" in type \"" + pContext.getName() + "\"");
        } else if (pContext instanceof Attribute) {
            pMessage += (" in attribute \"" + pContext.getName() + "\"");
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    focus(pContext);
                } catch (Exception pException) {
                    Main.panic(pException);
                }
            }
        });

        return pMessage;
    }

    /**
     * Selects the tree entry for the top-level element containing the context, which must be a
     * class, type, package or pool, and fails the assertion otherwise. It then expects the active
     * view to be an XMLView, switches its panel to the tree page and selects the context node
     * itself, not its root.
     */
    void focus(Node pContext) throws Exception {
        Node wContext = getRoot(pContext);
        if (wContext instanceof ClassDescriptor) {
            mTree.select((ClassDescriptor) wContext);
        } else if (wContext instanceof AttributeType) {
            mTree.select((AttributeType) wContext);
        } else if (wContext instanceof Package) {
            mTree.select((Package) wContext);
        } else if (wContext instanceof Pool) {
            mTree.select((Pool) wContext);
        } else {
            Assertion.fail("panic");
        }
        XMLView wView = (XMLView) getActiveView();
        XMLViewPanel wPanel = (XMLViewPanel) wView.getVisualRepresentation();
        wPanel.mNotebook.setSelectedIndex(XMLViewPanel.TREE_PAGE);  // XML-Panel
        wPanel.mXMLPanel.selectNode(pContext);
    }


    public ViewManager getViewManager() {
        return mViewManager;
    }

    View getActiveView() {
        return mContainer.getActiveView();
    }

    /**
     * Replaces the current view: an open one is closed with force set, then the new visualizer
     * opens with the workbench added to its keywords and focus goes back to the tree. A null
     * visualizer leaves the container empty and only repaints.
     */
    void visualize(View pVisualizer, Keywords pKeywords) {
        View wActiveView = getActiveView();
        if (wActiveView != null) {
            mContainer.closeView(wActiveView, new Keywords("force", Boolean.TRUE));
        }
        if (pVisualizer != null) {
            pKeywords.addValue("workbench", this);
            mContainer.openView(pVisualizer, pKeywords);
            mTree.requestFocus();
        } else {
            repaint();
        }
    }

    /**
     * Stack traces go to the console only for throwables that are not Exceptions, such as Errors,
     * and only once the console exists. The dialog shows the message, or the class name when it is
     * null or empty, so a bare NullPointerException shows java.lang.NullPointerException.
     */
    public void showError(Throwable pException) {
        if ((!(pException instanceof Exception)) && (mConsole != null)) {
            pException.printStackTrace(mConsole);
        }
        String wMessage = pException.getMessage();
        if (wMessage == null || wMessage.length() == 0) {
            wMessage = pException.getClass().getName();
        }
        JOptionPane.showMessageDialog(null, wMessage, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Every status message comes with a beep. mStatusBar is created with the object, so this
     * already works during initializeProperties, before the GUI is built.
     */
    void setStatus(String pStatus) {
        mStatusBar.showMessage(pStatus);
        Toolkit.getDefaultToolkit().beep();
    }

    /**
     * Returns true only when the file is readable and parses; either failure is reported in the
     * status bar and returns false, leaving the caller to fill mConfiguration.
     */
    boolean loadConfigFile() throws Throwable {
        if (mConfigFile.canRead()) {
            try {
                mConfiguration = mConfigurationParser.readConfiguration(mConfigFile);
                return true;
            } catch (Exception pException) {
                setStatus("error reading " + mConfigFile.getAbsolutePath());
            }
        } else {
            setStatus("could't read " + mConfigFile.getAbsolutePath());
        }
        return false;
    }

    /**
     * A write failure is only reported in the status bar, and the configuration stays in memory.
     */
    public void storeConfigFile() {
        try {
            mConfigurationParser.writeConfiguration(mConfiguration, mConfigFile);
        } catch (Throwable pException) {
            setStatus("could't write to " + mConfigFile.getAbsolutePath());
            return;
        }
    }


    /**
     * Directory chooser opening at the given path; returns the chosen directory's absolute path,
     * or null when the dialog is cancelled or closed.
     */
    String getDirectory(String pDirectory) {
        JFileChooser wFileChooser = new JFileChooser(pDirectory);
        wFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int returnVal = wFileChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            return wFileChooser.getSelectedFile().getAbsolutePath();
        }
        return null;
    }
}
