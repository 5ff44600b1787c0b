/*
 * Maps the explorer's XML settings file onto a tree of node objects. The constructor registers
 * which element name builds which nested class and which attribute fills which field.
 * readConfiguration parses a file into that tree, writeConfiguration dumps a tree back out, and
 * makeConfiguration builds a default one. Configuration and Login override add so that each child
 * they receive is also kept in a typed field. Each History subclass holds Recent children in
 * most-recent-first order, and Login's add methods keep that order.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Iterator;

public class ExplorerConfiguration extends XMLParser
{
    public static class History extends SimpleNode
    {
        /**
         * Returns the child values in list order, or null when there are no children. A Login
         * getter that reads element 0 therefore needs at least one child, which makeConfiguration
         * provides.
         */
        public String[] getItems()
        {
            if (getChildren().isEmpty())
                return null;

            String[] items = new String[getChildren().size()];
            for (int i = 0; i < items.length; i++)
            {
                // Every child is cast to Recent, so a History may hold only Recent nodes.
                items[i] = ((Recent) getChildren().get(i)).getNodeValue();
                if (items[i] == null)
                    items[i] = ""; // bulletproofing
            }
            return items;
        }
    }

    public static class Repository extends SimpleNode
    {
        /**
         * Both directories default to the JVM's working directory. The constructor maps them to
         * the "import" and "export" attributes.
         */
        public String importDir = System.getProperty("user.dir");
        public String exportDir = System.getProperty("user.dir");
    }

    public static class User extends History
    {
    }

    public static class Database extends History
    {
    }

    public static class Driver extends History
    {
    }

    public static class RootPath extends History
    {
    }

    public static class Login extends SimpleNode
    {
        /**
         * Used as is unless the XML sets the "repository" attribute.
         */
        public String mRepository = "Database";
        public User mUser;
        public Database mDatabase;
        public Driver mDriver;
        public RootPath mRootPath;

        String getRepository()
        {
            return mRepository;
        }

        String getUser()
        {
            // Element 0 is the most recently used user. This fails if mUser is null or has no
            // children.
            return mUser.getItems()[0];
        }

        String getDatabase()
        {
            return mDatabase.getItems()[0];
        }

        String getDriver()
        {
            return mDriver.getItems()[0];
        }

        public String getRootPath()
        {
            return mRootPath.getItems()[0];
        }

        /**
         * Puts value at the front of the user history. With children [a, b, c], addUser("b") gives
         * [b, a, c], and addUser("d") then gives [d, b, a, c]. Duplicates are moved, never stored
         * twice.
         */
        void addUser(String value) throws Exception
        {
            // Calling the add override both attaches the new User and sets mUser, so mUser is
            // non-null from here on.
            if (mUser == null)
                add(new User());
            // cull out any duplicates
            Recent recent;
            String nodeValue;
            for (Iterator i = mUser.getChildren().iterator(); i.hasNext(); )
            {
                recent = (Recent) i.next();
                nodeValue = recent.getNodeValue();
                if (nodeValue == null) nodeValue = "";  // bulletproofing
                // A null stored value compares as "", so addUser("") matches a Recent whose value
                // was never set.
                if (nodeValue.equals(value))
                {
                    i.remove();
                    // The method returns right after this change to the list, so the iterator is
                    // never advanced again.
                    mUser.getChildren().addFirst(recent);
                    return;
                }
            }
            // new item
            mUser.add(new Recent(value));
            // add appends at the end, so the new last child is rotated to the front.
            mUser.getChildren().addFirst(mUser.getChildren().removeLast());
        }

        /**
         * Same move-to-front update as addUser, applied to the database history.
         */
        void addDatabase(String value) throws Exception
        {
            if (mDatabase == null)
                add(new Database());
            // cull out any duplicates
            Recent recent;
            String nodeValue;
            for (Iterator i = mDatabase.getChildren().iterator(); i.hasNext(); )
            {
                recent = (Recent) i.next();
                nodeValue = recent.getNodeValue();
                if (nodeValue == null) nodeValue = "";  // bulletproofing
                if (nodeValue.equals(value))
                {
                    i.remove();
                    mDatabase.getChildren().addFirst(recent);
                    return;
                }
            }
            // new item
            mDatabase.add(new Recent(value));
            mDatabase.getChildren().addFirst(mDatabase.getChildren().removeLast());
        }

        /**
         * Same move-to-front update as addUser, applied to the driver history.
         */
        void addDriver(String value) throws Exception
        {
            if (mDriver == null)
                add(new Driver());
            // cull out any duplicates
            Recent recent;
            String nodeValue;
            for (Iterator i = mDriver.getChildren().iterator(); i.hasNext(); )
            {
                recent = (Recent) i.next();
                nodeValue = recent.getNodeValue();
                if (nodeValue == null) nodeValue = "";  // bulletproofing
                if (nodeValue.equals(value))
                {
                    i.remove();
                    mDriver.getChildren().addFirst(recent);
                    return;
                }
            }
            // new item
            mDriver.add(new Recent(value));
            mDriver.getChildren().addFirst(mDriver.getChildren().removeLast());
        }

        /**
         * Same move-to-front update as addUser, applied to the root path history.
         */
        void addRootPath(String value) throws Exception
        {
            if (mRootPath == null)
                add(new RootPath());
            // cull out any duplicates
            Recent recent;
            String nodeValue;
            for (Iterator i = mRootPath.getChildren().iterator(); i.hasNext(); )
            {
                recent = (Recent) i.next();
                nodeValue = recent.getNodeValue();
                if (nodeValue == null) nodeValue = "";  // bulletproofing
                if (nodeValue.equals(value))
                {
                    i.remove();
                    mRootPath.getChildren().addFirst(recent);
                    return;
                }
            }
            // new item
            mRootPath.add(new Recent(value));
            mRootPath.getChildren().addFirst(mRootPath.getChildren().removeLast());
        }


        /**
         * The base class attaches the node first, so the typed field is set only if that succeeds.
         * If a second child of the same type is added, the field points at the later one.
         */
        public void add(Node node) throws Exception
        {
            super.add(node);

            if (node instanceof User)
                mUser = (User) node;
            else if (node instanceof Database)
                mDatabase = (Database) node;
            else if (node instanceof Driver)
                mDriver = (Driver) node;
            else if (node instanceof RootPath)
                mRootPath = (RootPath) node;
        }
    }

    public static class Recent extends SimpleNode
    {
        public Recent()
        {
        }

        public Recent(String value)
        {
            setNodeValue(value);
        }
    }

    public static class Window extends SimpleNode
    {
        /**
         * Window position and size default to 100,100 and 640x400. The integer attributes
         * registered in the constructor replace these values.
         */
        public int x = 100;
        public int y = 100;
        public int width = 640;
        public int height = 400;
    }

    public static class Navigator extends SimpleNode
    {
        public int width = 150;
        public int height = 200;
    }

    public static class XMLTree extends SimpleNode
    {
        public int width = 150;
    }

    public static class Configuration extends SimpleNode
    {
        public Window mWindow;
        public Navigator mNavigator;
        public XMLTree mXMLTree;
        public Repository mRepository;
        public Login mLogin;

        /**
         * Like Login.add, caches each recognised child in its typed field after attaching it.
         * Children of other types are only attached.
         */
        public void add(Node node) throws Exception
        {
            super.add(node);

            if (node instanceof Window)
                mWindow = (Window) node;
            else if (node instanceof Navigator)
                mNavigator = (Navigator) node;
            else if (node instanceof XMLTree)
                mXMLTree = (XMLTree) node;
            else if (node instanceof Repository)
                mRepository = (Repository) node;
            else if (node instanceof Login)
                mLogin = (Login) node;
        }
    }

    /**
     * parse builds the node tree that getRoot then returns. The reader is closed in finally even
     * when parsing throws.
     */
    public Configuration readConfiguration(File input) throws Throwable
    {
        FileReader reader = new FileReader(input);
        try {
            parse(reader);
        } finally {
            reader.close();
        }
        // The cast fails with ClassCastException unless the document's root element maps to
        // Configuration.
        return (Configuration) getRoot();
    }

    public void writeConfiguration(Configuration config, File output) throws Throwable
    {
        // Construction of the dumper writes the file, which is closed then.
        PrintWriter writer = new PrintWriter(new FileWriter(output));
        try {
            new XMLDumper(this, writer, config);
        } finally {
            // Closing flushes the PrintWriter's buffered output to the file.
            writer.close();
        }
    }

    /**
     * Builds the default tree. Each History gets one empty Recent so that the Login getters return
     * "" rather than failing at index 0.
     */
    public Configuration makeConfiguration()
    {
        try
        {
            Configuration config = new Configuration();
            config.add(new Window());
            config.add(new XMLTree());
            config.add(new Navigator());
            config.add(new Repository());
            Login login = new Login();
            // login is attached before its children are added. Each child then goes through
            // Login.add, which sets the matching field.
            config.add(login);
            Driver driver = new Driver();
            login.add(driver);
            driver.add(new Recent(""));
            Database database = new Database();
            login.add(database);
            database.add(new Recent(""));
            User user = new User();
            login.add(user);
            user.add(new Recent(""));
            RootPath rootPath = new RootPath();
            login.add(rootPath);
            rootPath.add(new Recent(""));
            return config;
        }
        catch (Exception e)
        {
            // Any failure is passed to Main.panic, and callers receive null.
            Main.panic(e);
            return null;
        }
    }

    /**
     * One shared converter instance handles every integer field registered in the constructor.
     */
    static Converter sIntegerConverter = new IntegerConverter();

    static class IntegerConverter implements Converter
    {
        /**
         * An Integer passes through unchanged and "" becomes 0. Text such as "640" becomes 640,
         * while non-numeric text throws NumberFormatException.
         */
        public Object read(Object input) throws Exception
        {
            if (input instanceof Integer)
            {
                return input;
            }
            // Input that is neither an Integer nor a String throws ClassCastException here.
            String intString = (String) input;
            if (intString.length() == 0)
            {
                return new Integer(0);
            }
            return new Integer(Integer.parseInt((String) input));
        }

        public String write(Object input) throws Exception
        {
            // Uses toString, so 640 is written as "640", which read turns back into 640.
            return input.toString();
        }
    }

    public ExplorerConfiguration() throws XMLException
    {
        // Element names registered below must match the XML exactly.
        super(false);

        //***********************************************************************
        // element name           -> node class
        //***********************************************************************
        registerClass("configuration", ExplorerConfiguration.Configuration.class);
        registerClass("xml-tree", ExplorerConfiguration.XMLTree.class);
        registerClass("navigator", ExplorerConfiguration.Navigator.class);
        registerClass("window", ExplorerConfiguration.Window.class);
        registerClass("login", ExplorerConfiguration.Login.class);
        registerClass("user", ExplorerConfiguration.User.class);
        registerClass("database", ExplorerConfiguration.Database.class);
        registerClass("driver", ExplorerConfiguration.Driver.class);
        registerClass("recent", ExplorerConfiguration.Recent.class);
        registerClass("root-path", ExplorerConfiguration.RootPath.class);
        registerClass("repository", ExplorerConfiguration.Repository.class);

        // The arguments are the node class, the XML attribute name, then the Java field it fills.
        // sIntegerConverter converts between text and int for these numeric fields.
        registerField(ExplorerConfiguration.Window.class, "x", "x", sIntegerConverter, null, false);
        registerField(ExplorerConfiguration.Window.class, "y", "y", sIntegerConverter, null, false);
        registerField(ExplorerConfiguration.Window.class, "width", "width", sIntegerConverter, null, false);
        registerField(ExplorerConfiguration.Window.class, "height", "height", sIntegerConverter, null, false);
        registerField(ExplorerConfiguration.Navigator.class, "width", "width", sIntegerConverter, null, false);
        registerField(ExplorerConfiguration.Navigator.class, "height", "height", sIntegerConverter, null, false);
        registerField(ExplorerConfiguration.XMLTree.class, "width", "width", sIntegerConverter, null, false);
        // String fields pass no converter, and the attribute name may differ from the field name,
        // as "import" fills importDir here.
        registerField(ExplorerConfiguration.Repository.class, "import", "importDir", null, null, false);
        registerField(ExplorerConfiguration.Repository.class, "export", "exportDir", null, null, false);
        registerField(ExplorerConfiguration.Login.class, "repository", "mRepository", null, null, false);
    }
}
