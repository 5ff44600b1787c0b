/*
 * Adds a "Generate Java" command to entity, package and pool views and runs JavaGenerator over the
 * selected repository node, using settings held in one static Configuration. Configuration is
 * loaded when the class is initialised, from plugins/java.ini under the working directory. A
 * lazily built XMLParser maps XML elements to its public fields, and XMLDumper writes them back
 * through the same parser. generateJava asks a dialog for an output directory and checks it, then
 * starts an ExplorerTask. That task opens a repository transaction, copies every setting into the
 * generator, parses the node's XML into model descriptors and commits. setupVisualRepresentation,
 * bindViewObject and getFile link an entity view's "Java" tab to the class name that generation
 * produces.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.repository.util.JavaGenerator;
import com.raltetro.quasar.util.Progress;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.view.implementation.swing.ViewPanel;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.EntityView;
import com.raltetro.quasarx.modelersworkbench.EntityViewPanel;
import com.raltetro.quasarx.modelersworkbench.ExplorerTask;
import com.raltetro.quasarx.modelersworkbench.Main;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.PackageView;
import com.raltetro.quasarx.modelersworkbench.PoolView;
import com.raltetro.quasarx.modelersworkbench.XMLView;
import com.raltetro.quasarx.modelersworkbench.XMLViewPanel;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

/**
 * The view hooks below act only when the view or panel is one of the entity, package or pool
 * types. All instances share the static sConfiguration rather than holding settings of their own.
 */
public class JavaPlugin extends ExplorerPlugin {
    /**
     * getParser binds XML elements to these fields by their names as strings. Renaming a field
     * therefore needs the matching string changed in its registerField call, or reading and
     * writing silently skip it.
     */
    public static class Configuration extends SimpleNode {
        /**
         * Shared by read and write, built on the first getParser call. write uses it directly; it
         * has already been set, because the static initialiser calls read, which calls getParser.
         */
        static XMLParser          sParser;
        
        /**
         * Root directory that getFile resolves generated sources against. It is the only field
         * registered with true as the last registerField argument.
         */
        public String  mPath                    = "";
        public boolean mPrivateSlots            = false;
        public String  mClassPackage            = "";
        public String  mClassPrefix             = "";
        public String  mClassSuffix             = "";
        /**
         * Each generate flag goes with a package, prefix and suffix triple, and generateJava
         * passes each triple to the matching JavaGenerator setter.
         */
        public boolean mGenerateInterface       = false;
        public String  mInterfacePackage        = "";
        public String  mInterfacePrefix         = "";
        public String  mInterfaceSuffix         = "";
        public boolean mGenerateSubclass        = false;
        public String  mSubclassPackage         = "";
        public String  mSubclassPrefix          = "";
        public String  mSubclassSuffix          = "";
        public boolean mGenerateSubclassInterface = false;
        public String  mSubclassInterfacePackage = "";
        public String  mSubclassInterfacePrefix  = "";
        public String  mSubclassInterfaceSuffix  = "";
        /**
         * Unlike the other flags this one starts true, and its registration default is
         * Boolean.TRUE as well.
         */
        public boolean mExportRelations          = true;

        /**
         * Holds two import lines separated by a newline. generateJava hands them unchanged to
         * setInterfaceImport and setClassImport.
         */
        public String  mInterfaceImport          = "import com.raltetro.quasar.persistence.*;\nimport com.raltetro.quasar.persistence.implementation.*;";
        public String  mClassImport              = "import com.raltetro.quasar.persistence.*;\nimport com.raltetro.quasar.persistence.implementation.*;";
        public String  mInterfaceException       = "PersistenceException";
        public String  mClassException           = "PersistenceException";
        public String  mInterfaceRelation        = "Relation";
        public String  mClassRelation            = "Relation";

        /**
         * These templates are passed verbatim to setGetterTemplate and setSetterTemplate; the $
         * tokens are left for JavaGenerator to interpret.
         */
        public String  mGetterTemplate           = "return $GETVALUE;";
        public String  mSetterTemplate           = "$SETVALUE;";
        
        
        /**
         * Computed once, when the class loads, from the working directory at that moment. The
         * trailing slash lets getIniFile append the file name directly.
         */
        static String sIniDirectory = System.getProperty("user.dir") + "/plugins/";
        static String sIniFile = "java.ini";
        
        /**
         * Creates the plugins directory if it is missing, one level only, and ignores the mkdir
         * result. This lets write open the file later. The returned File may name a file that does
         * not exist yet.
         */
        static File getIniFile()
        {
            File    dir;
            
            dir = new File(sIniDirectory);
            if (!dir.exists())
            {
                dir.mkdir();
            }
            return new File(sIniDirectory + sIniFile);
        }
     
        /**
         * Registers the root element and every field on the first call only. An exception during
         * registration is printed, and whatever sParser holds at that point is kept and returned;
         * later calls do not retry.
         */
        static XMLParser getParser()
        {
            if (sParser == null)
            {
                try
                {
                    sParser = new XMLParser(false);
                    // The root element "java-generator" becomes a Configuration. Each
                    // registerField gives the element name, the field name, a converter
                    // (BooleanConverter for booleans, null for strings), a default value and a
                    // flag.
                    sParser.registerClass("java-generator", Configuration.class);
                    sParser.registerField(Configuration.class, "private-variables", "mPrivateSlots",
                     new BooleanConverter(), Boolean.FALSE, false);
                    sParser.registerField(Configuration.class, "path", "mPath", null, "", true);
                    sParser.registerField(Configuration.class, "class-package", "mClassPackage", null,
                     "", false);
                    sParser.registerField(Configuration.class, "class-prefix", "mClassPrefix", null, "",
                     false);
                    sParser.registerField(Configuration.class, "class-suffix", "mClassSuffix", null, "",
                     false);
                    sParser.registerField(Configuration.class, "class-import", "mClassImport", null, "",
                     false);
                    sParser.registerField(Configuration.class, "class-exception", "mClassException", null,
                     "", false);
                    sParser.registerField(Configuration.class, "class-relation", "mClassRelation", null,
                     "", false);
                    sParser.registerField(Configuration.class, "getter-template", "mGetterTemplate", null,
                     "", false);
                    sParser.registerField(Configuration.class, "setter-template", "mSetterTemplate", null,
                     "", false);
                    sParser.registerField(Configuration.class, "generate-interface", "mGenerateInterface",
                     new BooleanConverter(), Boolean.FALSE, false);
                    sParser.registerField(Configuration.class, "interface-import", "mInterfaceImport", null,
                     "", false);
                    sParser.registerField(Configuration.class, "interface-package", "mInterfacePackage", null, "",
                     false);
                    sParser.registerField(Configuration.class, "interface-prefix", "mInterfacePrefix", null, "",
                     false);
                    sParser.registerField(Configuration.class, "interface-suffix", "mInterfaceSuffix", null, "",
                     false);
                    sParser.registerField(Configuration.class, "interface-exception", "mInterfaceException",
                     null, "", false);
                    sParser.registerField(Configuration.class, "interface-relation", "mInterfaceRelation",
                     null, "", false);
                    sParser.registerField(Configuration.class, "generate-subclass", "mGenerateSubclass",
                     new BooleanConverter(), Boolean.FALSE, false);
                    sParser.registerField(Configuration.class, "subclass-package", "mSubclassPackage", null, "",
                     false);
                    sParser.registerField(Configuration.class, "subclass-prefix", "mSubclassPrefix", null, "",
                     false);
                    sParser.registerField(Configuration.class, "subclass-suffix", "mSubclassSuffix", null,
                     "", false);
                    sParser.registerField(Configuration.class, "generate-subclass-interface", "mGenerateSubclassInterface", new BooleanConverter(), Boolean.FALSE, false);
                    sParser.registerField(Configuration.class, "subclass-interface-package", "mSubclassInterfacePackage", null, "", false);
                    sParser.registerField(Configuration.class, "subclass-interface-prefix",  "mSubclassInterfacePrefix", null, "", false);
                    sParser.registerField(Configuration.class, "subclass-interface-suffix",  "mSubclassInterfaceSuffix", null, "", false);
                    sParser.registerField(Configuration.class, "export-relations", "mExportRelations", new BooleanConverter(), Boolean.TRUE, false);
                } catch (java.lang.Exception exception) {
                    exception.printStackTrace();
                }
            }
            
            return sParser;
        }

        /**
         * Parses java.ini and returns its root. Any failure is swallowed and a fresh Configuration
         * with the field initialisers is returned instead. Such failures include a missing file on
         * first run, bad XML or a root of another type.
         */
        public static Configuration read()
        {
            try
            {
                XMLParser parser = getParser();
                FileReader reader = new FileReader(getIniFile());
                
                try
                {
                    // The reader is closed in the finally block even when parse throws. The catch
                    // below then turns that throw into the default configuration.
                    parser.parse(reader);
                } finally {
                    reader.close();
                }
                // getParser returned sParser, so this is the root of the parse just done.
                return (Configuration)sParser.getRoot();
            } catch (Exception e) {
            }
            return new Configuration(); 
        }
        
        /**
         * Overwrites java.ini with this object's fields, dumped through the same registrations
         * that read uses. Any I/O or dump failure propagates to the caller.
         */
        public void write() throws java.lang.Throwable
        {
            // The PrintWriter is closed once the dump is written, so the data reaches disk.
            PrintWriter writer = new PrintWriter(new FileWriter(Configuration.getIniFile()));
            
            try
            {
                new XMLDumper(sParser, writer, this);
            } finally {
                writer.close();
            }
        }
        
        /**
         * getFile reads the output root through this accessor.
         */
        public String getPath()
        {
            return mPath;
        }
        
        public void setPath(String path)
        {
            mPath = path;
        }
    }
    
    /**
     * Read once in the static initialiser. generateJava and getFile read its fields at the moment
     * they run, so changes to this object apply to the next generation or lookup.
     */
    static Configuration sConfiguration;

    /**
     * Runs when the class is initialised, before any JavaPlugin exists, so sConfiguration is never
     * null in instance methods.
     */
    static
    {
        System.out.println("Initializing class JavaPlugin");
        sConfiguration = Configuration.read();
    }

    public JavaPlugin(ModelersWorkbench workbench)
    {
        super(workbench);
    }
    
    /**
     * Returns a new panel on each call, bound to this plugin.
     */
    public DialogLayoutPanel getPanel()
    {
        return new JavaGeneratorPanel(this);
    }
    
    /**
     * Does nothing unless checkCommitted returns true. The dialog's result is read as soon as show
     * returns. mWorkbench.done() runs at the end of that branch whether the user cancelled, chose
     * a bad directory or started the task.
     */
    void generateJava()
    {
        if (mWorkbench.checkCommitted())
        {
            // Held in a final local so the anonymous task's work method uses the node selected
            // when the command was issued.
            final RepositoryNode                    node = mWorkbench.getSelectedNode();
            final JavaGeneratorDialog    dialog = new JavaGeneratorDialog(mWorkbench, this);
            String                 exportDirectory;
            
            dialog.show();
            
            if (dialog.isOK())
            {
                exportDirectory = dialog.getDirectory();
                
                {
                    File f = new File(exportDirectory);
                    
                    // Rejects a path that is missing or is a regular file. The user sees an error
                    // dialog, no task is created, and control still reaches done().
                    if (!f.exists() || !f.isDirectory())
                    {
                        JOptionPane.showMessageDialog(null, exportDirectory + " is not a valid directory",
                         "Error", JOptionPane.ERROR_MESSAGE);
                    } else {
                        // setup opens a transaction on the explorer's repository and cleanup
                        // commits it after super.cleanup. The repository reads and node data used
                        // by work are thus bracketed by that transaction.
                        ExplorerTask    task = new ExplorerTask(mWorkbench, "Generate Java") {
                            protected void setup() throws Throwable
                            {
                                mExplorer.mRepository.begin();
                            }
                            
                            public void work() throws Throwable
                            {
                                Progress    progress = getProgress();
                                Repository repo = mExplorer.getRepository();
                                // A Model instance serves as the XML parser that turns node data
                                // strings into Model objects. One parser is reused for every class
                                // in this run.
                                XMLParser parser = new Model();
                                // The generator gets the output directory, the repository, the
                                // default locale's language code (for example "en") and the task's
                                // progress.
                                JavaGenerator   javaGenerator = new JavaGenerator(
                                    exportDirectory, repo, Locale.getDefault().getLanguage(), progress);
        
                                // Every setting is copied before the first generate call, so all
                                // classes in one run use the same configuration.
                                javaGenerator.generatePrivateVariables(sConfiguration.mPrivateSlots);
                                javaGenerator.exportRelations(sConfiguration.mExportRelations);
                                javaGenerator.setClassPrefixSuffix(sConfiguration.mClassPackage,
                                    sConfiguration.mClassPrefix, sConfiguration.mClassSuffix);
                                javaGenerator.generateInterface(
                                    sConfiguration.mGenerateInterface);
                                javaGenerator.setInterfacePrefixSuffix(sConfiguration.mInterfacePackage, 
                                    sConfiguration.mInterfacePrefix, sConfiguration.mInterfaceSuffix);
                                javaGenerator.generateSubclass(sConfiguration.mGenerateSubclass);
                                javaGenerator.setSubclassPrefixSuffix(
                                    sConfiguration.mSubclassPackage,
                                    sConfiguration.mSubclassPrefix, sConfiguration.mSubclassSuffix);
                                javaGenerator.generateSubclassInterface(sConfiguration.mGenerateSubclassInterface);
                                javaGenerator.setSubclassInterfacePrefixSuffix(
                                    sConfiguration.mSubclassInterfacePackage,
                                    sConfiguration.mSubclassInterfacePrefix,
                                    sConfiguration.mSubclassInterfaceSuffix);
                                javaGenerator.setClassImport(sConfiguration.mClassImport);
                                javaGenerator.setClassException(sConfiguration.mClassException);
                                javaGenerator.setClassRelation(sConfiguration.mClassRelation);
                                javaGenerator.setSetterTemplate(sConfiguration.mSetterTemplate);
                                javaGenerator.setGetterTemplate(sConfiguration.mGetterTemplate);
                                javaGenerator.setInterfaceImport(sConfiguration.mInterfaceImport);
                                javaGenerator.setInterfaceException(sConfiguration.mInterfaceException);
                                javaGenerator.setInterfaceRelation(sConfiguration.mInterfaceRelation);
                                // The node type picks what is generated, compared ignoring case.
                                // An entity type gives one class, a package gives each class that
                                // repo.getClasses lists for it, and a pool gives the classes of
                                // its Closure. Any other type generates nothing, but the
                                // transaction is still opened and committed.
                                if (node.getType().equalsIgnoreCase("entity-type"))
                                {
                                    // The node's data is fetched as a String of XML and its parsed
                                    // root is cast to ClassDescriptor. A root of any other kind
                                    // fails the cast and throws out of work.
                                    Model.ClassDescriptor   root = (Model.ClassDescriptor)parser
                                        .parse(new StringReader((String)node.getData(String.class)));
                                    
                                    javaGenerator.generate(root);
                                }
                                else if (node.getType().equalsIgnoreCase("package"))
                                {
                                    Model.ClassDescriptor   root;
                                    // Each child node carries its own XML, so it is parsed inside
                                    // the loop and generated one at a time.
                                    List                    children = repo.getClasses(node);
                                    RepositoryNode              child;
                                    Iterator                it = children.iterator();
                                
                                    while (it.hasNext())
                                    {
                                        child = (RepositoryNode)it.next();
                                    
                                        root = (Model.ClassDescriptor)parser
                                            .parse(new StringReader((String)child.getData(String.class)));
                                        javaGenerator.generate(root);
                                    }
                                }
                                else if (node.getType().equalsIgnoreCase("pool"))
                                {
                                    Model.Pool    root;
                                    
                                    // Here the node's XML has a Pool as its root. The descriptors
                                    // come from closure.getClasses already as ClassDescriptor
                                    // objects, so nothing is parsed in the loop below.
                                    root = (Model.Pool)parser
                                        .parse(new StringReader((String)node.getData(String.class)));
                                    
                                    Closure           closure = new Closure(repo, root);
                                    List                    children = closure.getClasses();
                                    Iterator                it = children.iterator();
                                    Model.ClassDescriptor   child;
                                    
                                    while (it.hasNext())
                                    {
                                        child = (Model.ClassDescriptor)it.next();
                                        javaGenerator.generate(child);
                                    }
                                }
                            }
                            
                            protected void cleanup() throws Throwable
                            {
                                // The base cleanup runs first and the commit last, which closes
                                // the transaction opened in setup.
                                super.cleanup();
                                mExplorer.mRepository.commit();
                            }
                        };
                        
                        // Starting the task is the last step here. generateJava then falls through
                        // to mWorkbench.done() without waiting for the task's result.
                        task.start();
                    }
                }
            }
            
            mWorkbench.done();
        }
    }
    
    /**
     * Registers "generateJava" only on entity, package and pool views. perform ignores its
     * arguments and returns null.
     */
    public void buildCommands(View view)
    {
        if (view instanceof EntityView || view instanceof PackageView || view instanceof PoolView)
        {
            view.addCommand(new Command("generateJava", true)
            {
                public Object perform(Keywords arguments) throws ComponentException
                {
                    generateJava();
                    return null;
                }
            });
        }
    }

    /**
     * Adds one menu item to the first menu named "entity", "package" or "pool" found in the list.
     * The break keeps a second matching menu from getting a duplicate item.
     */
    public void buildMenus(List menus, View view)
    {
        if (view instanceof EntityView || view instanceof PackageView || view instanceof PoolView)
        {
            Iterator    iter = menus.iterator();
            JMenu   menu;
            
            while (iter.hasNext())
            {
                menu = (JMenu)iter.next();
                if (menu.getName().equals("entity") || menu.getName().equals("package") || menu.getName().equals("pool"))
                {
                    JMenuItem           menuItem;
            
                    menu.add(menuItem = new JMenuItem("Generate Java..."));
                    (new CommandTrigger("generateJava", false, true)).associateElement(menuItem);
                    break;
                }
            }
        }
    }

    /**
     * Contributes no tools for any view.
     */
    public void buildTools(List tools, View view)
    {
    }

    /**
     * Adds a "Java" tab only to entity view panels. bindViewObject finds the tab again by that
     * exact title, so the two strings must stay equal.
     */
    public void setupVisualRepresentation(ViewPanel panel)
    {
        if (panel instanceof EntityViewPanel)
        {
            XMLViewPanel   xmlPanel = (XMLViewPanel)panel;

            xmlPanel.getNotebook().add("Java", new JavaEditor());
        }
    }

    /**
     * Acts only on entity views. indexOfTab returns -1 when the panel has no "Java" tab, and then
     * nothing is done. The node's parent name and own name are read between begin and commit. A
     * RepositoryException goes to Main.panic.
     */
    public void bindViewObject(View view, Object obj, Keywords keywords)
    {
        try
        {
            if (view instanceof EntityView)
            {
                JTabbedPane           notebook = ((XMLViewPanel)view.getVisualRepresentation()).getNotebook();
                int                             index;
                
                index = notebook.indexOfTab("Java");
                if (index >= 0)
                {
                    ((XMLView)view).getExplorer().getRepository().begin();
                    JavaEditor                      javaEditor = (JavaEditor)notebook.getComponentAt(index);
                    // The parent's name serves as the package name and the node's name as the
                    // class name, matching the two parameters of getFile.
                    RepositoryNode                      node = ((EntityView)view).getNode();
                    
                    // The tab stays: the editor looks up the generated file of the class each time it
                    // is shown (see getFile), and shows it once it has been generated.
                    javaEditor.setClass(node.getParent().getName(), node.getName());
                    ((XMLView)view).getExplorer().getRepository().commit();
                }
            }
        } catch (RepositoryException exception) {
            Main.panic(exception);
        }
    }
    
    /**
     * The generated file of the model class under the current settings, the path of the last
     * generation among them.
     */
    static File getFile(String packageName, String name)
    {
        // The class name is the generated one: the configured package, prefix and suffix
        // around the node's name. For example, parent "shop" and node "Order" give
        // "shop.Order" when none is configured.
        String                          className = JavaGenerator.getPackage(packageName,
            sConfiguration.mClassPackage) + "." + sConfiguration.mClassPrefix + name
            + sConfiguration.mClassSuffix;
        
        // Dots become directory separators under the configured path. For example, path "/out" and
        // class name "shop.Order" give "/out/shop/Order.java".
        return new File(sConfiguration.getPath() + "/" + className.replace('.', '/') + ".java");
    }
    
    /**
     * Enables the command on every view it is called for. A NoSuchCommandException is swallowed,
     * so views without the command are left unchanged.
     */
    public void updateCommandSetup(View view)
    {
        try
        {
            view.setCommandEnabled("generateJava", true);
        } catch (NoSuchCommandException exception) {}
    }
}
