/*
 * Builds a process-wide configuration from an XML document, using an inner parser that maps
 * element names to node classes and attributes to public fields, with converters for level labels
 * and integers. The constructor registers each module as a singleton under its class and records
 * itself as the only instance. If given a URL, it runs setup. Setup lets modules add node types,
 * parses the document and visits the root. The configure overloads collect loadables and component
 * properties and set trace and log levels. Modules then read the root and start, and each loadable
 * is instantiated; any failure in setup exits the process.
 */
package com.raltetro.quasarx.configuration;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.runtime.Loadable;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.util.Visitor;
import com.raltetro.quasar.xml.Converter;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLException;
import com.raltetro.quasar.xml.XMLParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Configuration extends Visitor {
	/**
	 * Set by the first constructor call; a later construction throws instead of replacing it.
	 */
	private static Configuration This;

	public static class Model extends XMLParser {
		/**
		 * Converter instances shared by every parser built from this class and handed to
		 * registerField below.
		 */
		static LogLevelConverter sLogLevelConverter = new LogLevelConverter();
		static TraceLevelConverter sTraceLevelConverter = new TraceLevelConverter();
		static IntegerConverter sIntegerConverter = new IntegerConverter();

		static class LogLevelConverter implements Converter {
			public String write(Object obj) {
				return obj.toString();
			}
			/**
			 * An already converted LogLevel passes through unchanged; otherwise the input is cast
			 * to String and matched against five labels ignoring case, so "medium" yields
			 * LogLevel.MEDIUM, while any other text throws with the text quoted.
			 */
			public Object read(Object obj) throws Exception {
				if (obj instanceof LogLevel)
					return obj;
				String label = (String) obj;
				if (label.compareToIgnoreCase("OFF") == 0)
					return LogLevel.OFF;
				if (label.compareToIgnoreCase("LOW") == 0)
					return LogLevel.LOW;
				if (label.compareToIgnoreCase("MEDIUM") == 0)
					return LogLevel.MEDIUM;
				if (label.compareToIgnoreCase("HIGH") == 0)
					return LogLevel.HIGH;
				if (label.compareToIgnoreCase("FULL") == 0)
					return LogLevel.FULL;
				throw new Exception("expected log-level, got \"" + obj + "\"");
			}
		}

		static class TraceLevelConverter implements Converter {
			public String write(Object obj) {
				return obj.toString();
			}
			/**
			 * Same case-insensitive matching as the log-level converter, producing TraceLevel
			 * values, so "Full" gives TraceLevel.FULL and an unknown label throws.
			 */
			public Object read(Object obj) throws Exception {
				if (obj instanceof TraceLevel)
					return obj;
				String label = (String) obj;
				if (label.compareToIgnoreCase("OFF") == 0)
					return TraceLevel.OFF;
				if (label.compareToIgnoreCase("LOW") == 0)
					return TraceLevel.LOW;
				if (label.compareToIgnoreCase("MEDIUM") == 0)
					return TraceLevel.MEDIUM;
				if (label.compareToIgnoreCase("HIGH") == 0)
					return TraceLevel.HIGH;
				if (label.compareToIgnoreCase("FULL") == 0)
					return TraceLevel.FULL;
				throw new Exception(
					"expected trace-level, got \"" + label + "\"");
			}
		}

		static class IntegerConverter implements Converter {
			public String write(Object obj) {
				return obj.toString();
			}
			/**
			 * An empty string reads as 0 rather than failing; "42" gives 42, and non-numeric text
			 * makes parseInt throw NumberFormatException.
			 */
			public Object read(Object obj) throws Exception {
				if (obj instanceof Integer)
					return obj;
				String rep = (String) obj;
				if (rep.length() == 0)
					return new Integer(0);
				return new Integer(Integer.parseInt((String) obj));
			}
		}

		public static class ConfigurationNode extends SimpleNode {
		}

		public static class LoadableNode extends SimpleNode {
			public String mClass;
		}

		public static class ComponentNode extends SimpleNode {
			public String mName;
		}

		public static class TraceLevelNode extends SimpleNode {
			public String mLabel;
			public TraceLevel mLevel;
		}

		public static class LogLevelNode extends SimpleNode {
			public String mLogger;
			public String mLabel;
			public LogLevel mLevel;
		}

		Model() throws XMLException {
			super(false);

			// Each element name is bound to the node class the parser builds for it; each
			// registerField then ties an attribute to a public field, with the level attributes
			// passing through their converter.
			registerClass(
				"loadable",
				LoadableNode.class);

			registerClass(
				"configuration",
				ConfigurationNode.class);
			registerClass(
				"log-level",
				LogLevelNode.class);
			registerClass(
				"trace-level",
				TraceLevelNode.class);
			registerClass(
				"component",
				ComponentNode.class);

			registerField(
				LoadableNode.class,
				"class",
				"mClass",
				null,
				null,
				false);
			registerField(
				LogLevelNode.class,
				"logger",
				"mLogger",
				null,
				null,
				true);
			registerField(
				LogLevelNode.class,
				"label",
				"mLabel",
				null,
				"",
				true);
			registerField(
				LogLevelNode.class,
				"level",
				"mLevel",
				sLogLevelConverter,
				"",
				true);
			registerField(
				TraceLevelNode.class,
				"label",
				"mLabel",
				null,
				"",
				true);
			registerField(
				TraceLevelNode.class,
				"level",
				"mLevel",
				sTraceLevelConverter,
				"",
				true);
			registerField(
				ComponentNode.class,
				"name",
				"mName",
				null,
				"",
				true);
		}

		/**
		 * Any parse failure prints the stack trace and ends the process through System.exit(1);
		 * the return after it only satisfies the compiler.
		 */
		public static ConfigurationNode getConfiguration(URL url) {
			try {
				Model p = new Model();
				p.parse(url.toString());
				return (ConfigurationNode) p.getRoot();
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
				return null;
			}
		}

	}
	/**
	 * Replaced as a whole under the lock in registerSingleton, so volatile lets getSingleton read
	 * the current map without locking.
	 */
	protected volatile HashMap mSingletonRegistry = new HashMap(19);
	/**
	 * Filled from component elements during the visit, keyed by their name attribute.
	 */
	protected HashMap mComponentProperties = new HashMap(19);
	/**
	 * LoadableNode objects in visit order, instantiated only after every module has started.
	 */
	protected ArrayList mLoadable = new ArrayList();
	protected ConfigurationModule[] mConfigurationModules;

	public static final Configuration getConfiguration() {
		return This;
	}
	public Configuration() {
		this(null, new ConfigurationModule[0]);
	}

	public Configuration(URL url, ConfigurationModule[] modules) {
		super("configure");
		mConfigurationModules = modules;

		for (int x = 0; x < modules.length; x++) {
			ConfigurationModule module = modules[x];
			// Keyed by the module's runtime class, so getSingleton(module.getClass()) returns this
			// module.
			registerSingleton(module.getClass(), module);
		}

		if (This != null)
			throw new IllegalStateException(
				"Only one instance of Configuration may be constructed");
		This = this;

		// A null URL defers setup to a later explicit call.
		if (url == null)
			return;

		setup(url);
	}

	public void setup(URL url) {
		try {
			Configuration.Model model = new Configuration.Model();
			for (int x = 0, limit = mConfigurationModules.length;
				x < limit;
				x++) {
				ConfigurationModule module = mConfigurationModules[x];
				// Modules must register their node classes before parse, or their elements would
				// not map to those classes.
				module.registerNodes(model);
			}
			model.parse(url.toString());
			// The visit runs before readConfiguration, so levels are set and components collected
			// before modules see the root.
			visit(model.getRoot());
			for (int x = 0, limit = mConfigurationModules.length;
				x < limit;
				x++) {
				ConfigurationModule module = mConfigurationModules[x];
				module.readConfiguration(model.getRoot(), this);
			}
			finishSetup();
		} catch (Throwable t) {
			// Any Throwable, including one thrown by a module or by finishSetup, prints its trace
			// and ends the process with status 1.
			t.printStackTrace();
			System.exit(1);
		}
	}

	protected void finishSetup() {
		// Modules start in array order, all before any loadable is created.
		for (int x = 0; x < mConfigurationModules.length; x++) {
			ConfigurationModule module = mConfigurationModules[x];
			module.startup(this);
		}

		for (Iterator e = mLoadable.iterator(); e.hasNext();) {
			Configuration.Model.LoadableNode loadable =
				(Configuration.Model.LoadableNode) e.next();
			// Each class is loaded by name, built with its no-argument constructor and given the
			// element's text; a failure here is printed to the debug stream and the remaining
			// loadables still load.
			try {
				((Loadable) Class.forName(loadable.mClass).newInstance()).load(
					loadable.getNodeValue());
			} catch (Exception ex) {
				ex.printStackTrace(Debug.getPrintStream());
			}
		}
	}

	public Object getComponentProperty(final String name) {
		return mComponentProperties.get(name);
	}

	public Object getSingleton(final Class clazz) {
		return mSingletonRegistry.get(clazz);
	}

	public void registerSingleton(final Class clazz, final Object instance) {
		// copy-on-write so readers never see a map being modified
		synchronized (this) {
			// Only the map is copied, so existing instances are shared between the old and new
			// maps.
			HashMap map = (HashMap) mSingletonRegistry.clone();
			map.put(clazz, instance);
			mSingletonRegistry = map;
		}
	}

	public void configure(SimpleNode node)
		throws Throwable {
		// Generic node handler that descends into children, so nested elements reach their own
		// overloads.
		node.visitChildren(this);
	}

	public void configure(Configuration.Model.LoadableNode node)
		throws Throwable {
		mLoadable.add(node);
	}

	public void configure(Configuration.Model.ComponentNode node)
		throws Throwable {
		// A repeated name overwrites the earlier value.
		mComponentProperties.put(node.mName, node.getNodeValue());
	}

	public void configure(Configuration.Model.TraceLevelNode node)
		throws Throwable {
		Debug.setTraceLevel(node.mLabel, node.mLevel);
	}

	public void configure(Configuration.Model.LogLevelNode node)
		throws Throwable {
		// Without a logger attribute, the console logger is used.
		Logger logger =
			(node.mLogger == null)
				? Logger.getConsoleLogger()
				: Logger.forName(node.mLogger);
		// The level is already a LogLevel here, converted by the parser.
		logger.setLogLevel(Symbol.forName(node.mLabel), node.mLevel);
	}

}
