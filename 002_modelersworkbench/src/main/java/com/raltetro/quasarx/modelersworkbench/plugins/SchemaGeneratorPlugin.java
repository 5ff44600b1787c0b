/*
 * Adds a "Generate Schema" command to pool views, which asks for mapping options in a dialog and
 * runs a SchemaGenerator over the node selected in the workbench. The generator runs inside a
 * SchemaGeneratorTask whose hooks open and commit repository transactions around the work. After
 * the run, handleResult dumps every modified class, type and pool node back to XML and stores it
 * in the matching explorer tree node, marked dirty. Configuration holds the option defaults,
 * mapped to XML by one shared parser and loaded once from an ini file in the working directory's
 * plugins folder when the class initializes. buildCommands registers the command, buildMenus ties
 * a pool menu item to it by name, and updateCommandSetup enables it.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasar.component.Command;
import com.raltetro.quasar.component.ComponentException;
import com.raltetro.quasar.component.NoSuchCommandException;
import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.repository.databasemapper.TemplateDatabaseMapper;
import com.raltetro.quasar.repository.model.Model;
import com.raltetro.quasar.repository.model.Repository;
import com.raltetro.quasar.repository.model.RepositoryException;
import com.raltetro.quasar.repository.model.RepositoryNode;
import com.raltetro.quasar.repository.util.DatabaseMapper;
import com.raltetro.quasar.repository.util.SchemaGenerator;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.implementation.swing.CommandTrigger;
import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLDumper;
import com.raltetro.quasar.xml.XMLParser;
import com.raltetro.quasarx.modelersworkbench.Main;
import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.PoolView;
import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.dialogs.DialogLayoutPanel;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

public class SchemaGeneratorPlugin extends ExplorerPlugin
{
	public SchemaGeneratorPlugin (ModelersWorkbench explorer)
	{
		super (explorer);
	}

	/**
	 * Field defaults here apply whenever the ini file cannot be read; mSchema alone starts as
	 * null, and its registered XML default is null as well.
	 */
	public static class Configuration extends SimpleNode
	{
		public String mOID = "";
		public String mOIDType = "";
		public String mTID = "";
		public String mTIDType = "";
		public String mDatabase = "";
		public String mSchema = null;
		public boolean mArtificialPKs = true;
		public String mTablePrefix = "";
		public String mTableSuffix = "";

		static String sIniDirectory =
			System.getProperty ("user.dir") + "/plugins/";
		static String sIniFile = "schemagenerator.ini";
		/**
		 * Creates only the last plugins directory level if it is missing, since mkdir does not
		 * create parents; the ini file itself is not created here.
		 */
		static File getIniFile ()
		{
			File f;
			if (!(f = new File (sIniDirectory)).exists ())
				f.mkdir ();
			return new File (sIniDirectory + sIniFile);
		}
		
		static XMLParser sParser;
		/**
		 * Builds the shared parser on first call and maps each XML element name to a field, with
		 * BooleanConverter turning artificial-pks text into a Boolean; a registration failure goes
		 * to Main.panic.
		 */
		static XMLParser getParser ()
		{
			if (sParser == null)
			{
				try
				{
					sParser = new XMLParser (false);
					sParser.registerClass
						("schema-generator", Configuration.class);
					sParser.registerField
						(Configuration.class, "oid", "mOID",
						 null, "", false);
					sParser.registerField
						(Configuration.class, "oid-type", "mOIDType",
						 null, "", false);
					sParser.registerField
						(Configuration.class, "tid", "mTID",
						 null, "", false);
					sParser.registerField
						(Configuration.class, "tid-type", "mTIDType",
						 null, "", false);
					sParser.registerField
						(Configuration.class, "database", "mDatabase",
						 null, "", false);
					sParser.registerField
						(Configuration.class, "artificial-pks", "mArtificialPKs",
						 new BooleanConverter (), Boolean.TRUE, false);
					sParser.registerField
						(Configuration.class, "schema", "mSchema",
						 null, null, false);
					sParser.registerField
						(Configuration.class, "table-prefix", "mTablePrefix",
						 null, "", false);
					sParser.registerField
						(Configuration.class, "table-suffix", "mTableSuffix",
						 null, "", false);
				}
				catch (Exception e)
				{
					Main.panic (e);
				}
			}
			return sParser;
		}
		/**
		 * Any exception, including a missing or malformed file, falls back to a fresh
		 * Configuration with field defaults; the parsed root is cast, so the file's root element
		 * must be schema-generator.
		 */
		public static Configuration read ()
		{
			try
			{
				XMLParser parser = getParser ();
				FileReader reader = new FileReader (getIniFile ());
				try
				{
					parser.parse (reader);
				}
				finally
				{
					reader.close ();
				}
				return (Configuration) sParser.getRoot ();
			}
			catch (Exception e)
			{
				return new Configuration ();
			}
		}
		/**
		 * Dumps through sParser, the same parser read uses, so written element names match what
		 * read expects; the writer is closed even when dumping fails.
		 */
		public void write () throws Throwable
		{
			PrintWriter writer = new PrintWriter (new FileWriter (getIniFile ()));
			try
			{
				new XMLDumper (sParser, writer, this);
			}
			finally
			{
				writer.close ();
			}
		}
	}
	
	/**
	 * Loaded once by the static initializer and shared by every plugin instance.
	 */
	static Configuration sConfiguration;
	static
	{
		System.out.println ("Initializing class SchemaGeneratorPlugin");
		sConfiguration = Configuration.read ();
	}
	
	static class BooleanConverter implements Converter
	{
		public String write (Object value)
		{
			return value.toString ();
		}
		/**
		 * Accepts a value that is already a Boolean; otherwise compares the string
		 * case-insensitively, so "TRUE" gives Boolean.TRUE while "yes" throws.
		 */
		public Object read (Object value) throws Exception
		{
			try
			{
				return (Boolean) value;
			}
			catch (ClassCastException cce)
			{
				String s = (String) value;
				if (s.compareToIgnoreCase ("true") == 0)
					return Boolean.TRUE;
				if (s.compareToIgnoreCase ("false") == 0)
					return Boolean.FALSE;
				throw new Exception ("expected boolean, got \"" + s + "\"");
			}
		}
	}

	/**
	 * Returns a new settings panel on each call.
	 */
	public DialogLayoutPanel getPanel ()
	{
		return new SchemaGeneratorPanel (this);
	}

	/**
	 * Returns without doing anything unless checkCommitted succeeds; the selected node is captured
	 * before the dialog opens, so the schema is generated for what was selected when the command
	 * ran.
	 */
	void generateSchema ()
	{
		if (!mWorkbench.checkCommitted ())
			return;

		final RepositoryNode node = mWorkbench.getSelectedNode ();
		final SchemaGeneratorDialog dialog =
			new SchemaGeneratorDialog (mWorkbench, this);
		dialog.show ();
		if (dialog.isOK ())
		{
			try
			{
				SchemaGeneratorTask task =
					new SchemaGeneratorTask (mWorkbench, "Generate Schema")
					{
						// Opens the transaction that cleanup commits after super.cleanup.
						protected void setup () throws Throwable
						{
							mExplorer.mRepository.begin ();
						}
						public void work () throws Throwable
						{
							String database = dialog.getDatabase ();
							// For example "maps/pg.tpl" holds a separator and becomes a template
							// URL, while a name whose only colon is at index 0 fails the "> 0"
							// test and is looked up with getMapper.
							DatabaseMapper dbm = null;
							// a colon or a path separator in the name means a template file rather
							// than a mapper name
							if (database.indexOf (':') > 0 || database.indexOf (File.separatorChar) >= 0)
								dbm = new TemplateDatabaseMapper (new File (database).toURL ());
							else
								dbm = DatabaseMapper.getMapper (database);
							// Prefix and suffix are set on the mapper before the generator is
							// built from it.
							dbm.getSchemaMapper ().setTablePrefixSuffix
								(dialog.getTablePrefix (), dialog.getTableSuffix ());

							mGenerator = new SchemaGenerator
								(node, dbm, dialog.getOIDName (),
								 dialog.getOIDType (), dialog.getTIDName (),
								 dialog.getTIDType (), dialog.artificialPKs (),
								 getProgress ());
							mGenerator.setSchema (dialog.getSchema ());
							// Warnings are copied to the task before rethrowing, so they are
							// reported on failure too; on success they are copied after generate
							// returns.
							try
							{
								mGenerator.generate ();
							}
							catch (Throwable t)
							{
								for (int i = 0; i < mGenerator.getWarnings ().size (); i++)
									addWarning (mGenerator.getWarnings ().get (i));
								throw t;
							}
							for (int i = 0; i < mGenerator.getWarnings ().size (); i++)
								addWarning (mGenerator.getWarnings ().get (i));
						}
						// Runs in its own transaction: for each modified node it resolves the
						// repository node and tree node by package and name, dumps the node as XML
						// with a fresh Model, and stores that text as the tree node's value; nodes
						// that are not ClassDescriptors are cast to AttributeType.
						public void handleResult (Object result)
						{
							Repository r = mExplorer.mRepository;
							try
							{
								Model model = new Model ();
								r.begin ();
								Iterator e =
									mGenerator.getModifiedNodes ().iterator();
									while (e.hasNext ())
									{
										Node n = (Node) e.next ();

										RepositoryNode modifiedNode;
										RepositoryTree.Node treeNode;
										if (n instanceof Model.ClassDescriptor)
										{
											Model.ClassDescriptor cd = (Model.ClassDescriptor) n;
											RepositoryNode np = r.getPackage (cd.getPackage ());
											modifiedNode = r.getClass (np, cd.getName ());
											treeNode = mExplorer.findClass
												(cd.getName (),
												 mExplorer.findPackage (cd.getPackage ()));
										}
										else
										{
											Model.AttributeType at =
												(Model.AttributeType) n;
											RepositoryNode np = r.getPackage (at.getPackage ());
											modifiedNode = r.getType (np, at.getName ());
											treeNode = mExplorer.findType
												(at.getName (),
												 mExplorer.findPackage (at.getPackage ()));
										}
										StringWriter sw = new StringWriter ();
										new XMLDumper (model,
													   new PrintWriter (sw),
													   n);
										mProgress.message ("### modified node: " + modifiedNode.getType () + ":" + modifiedNode.getName ());
										treeNode.setValue (sw.toString ());
										treeNode.setDirty (true);
										mExplorer.setDirty (true);
									}
									// The generator's pool node is written the same way, into the
									// tree node found by the selected node's name, and that path
									// is then expanded to show it.
									StringWriter sw = new StringWriter ();
									new XMLDumper (model,
												   new PrintWriter (sw),
												   mGenerator.getPoolNode ());
									mProgress.message ("### modified pool");
									RepositoryTree.Node treeNode =
										mExplorer.findPool
											(node.getName ());
									treeNode.setValue (sw.toString ());
									treeNode.setDirty (true);
									mExplorer.setDirty (true);

									mExplorer.getTree ().expandPath
										(new TreePath (treeNode.getPath ()));
							}			
							catch (Throwable t)
							{
								Main.panic (t);
							}
							finally
							{
								try
								{
									r.commit ();
								}
								catch (RepositoryException re)
								{}
							}
						}
						protected void cleanup () throws Throwable
						{
							super.cleanup ();
							mExplorer.mRepository.commit ();
						}
					};
				task.start ();
			}
			catch (Throwable t)
			{
				Main.panic (t);
			}
		}
	}

	/**
	 * Only pool views get the generateSchema command.
	 */
	public void buildCommands (View view)
	{
		if (view instanceof PoolView)
		{
			view.addCommand
				(new Command ("generateSchema", true)
					{
						public Object perform (Keywords arguments) throws ComponentException
						{
							generateSchema ();
							return null;
						}
					});
		}
	}
	/**
	 * Adds the item only to the first menu named "pool" and stops there; the CommandTrigger routes
	 * a click to the generateSchema command by name.
	 */
	public void buildMenus (List menus, View view)
	{
		if (view instanceof PoolView)
		{
			Iterator iter = menus.iterator ();
			while (iter.hasNext ())
			{
				JMenu menu = (JMenu) iter.next ();
				if (menu.getName ().equals ("pool"))
				{
					JMenuItem mi;
					menu.add (mi = new JMenuItem ("Generate Schema..."));
					(new CommandTrigger ("generateSchema", false, true))
						.associateElement (mi);
					return;
				}
			}
		}
	}
	/**
	 * Views that never registered the command throw NoSuchCommandException, which is ignored here.
	 */
	public void updateCommandSetup (View view)
	{
		try
		{
			view.setCommandEnabled ("generateSchema", true);
		}
		catch (NoSuchCommandException nsce)
		{
		}
	}
}
