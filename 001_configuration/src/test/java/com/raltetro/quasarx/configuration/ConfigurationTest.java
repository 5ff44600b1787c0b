/*
 * Unit tests of Configuration: the order of its setup phases, log and trace levels, component
 * properties, singletons, module handlers found by element name, and parsing without configuring.
 * Each test writes its XML to a temporary file with xml() and builds a Configuration from that
 * URL. Before each test, reset clears the static This field by reflection, because a second
 * Configuration is refused while one exists. It also empties sEvents, which Recorder and the
 * modules append to in call order.
 */
package com.raltetro.quasarx.configuration;

import static org.junit.Assert.*;

import com.raltetro.quasar.lang.Symbol;
import com.raltetro.quasar.runtime.Loadable;
import com.raltetro.quasar.util.Debug;
import com.raltetro.quasar.util.LogLevel;
import com.raltetro.quasar.util.Logger;
import com.raltetro.quasar.util.TraceLevel;
import com.raltetro.quasar.xml.Node;
import com.raltetro.quasar.xml.SimpleNode;
import com.raltetro.quasar.xml.XMLParser;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;

public class ConfigurationTest {
	/**
	 * Static so that the nested helper classes can record into it; tests compare its toString with
	 * the expected order of events.
	 */
	static ArrayList sEvents = new ArrayList();

	/**
	 * Loaded from a loadable element by its class attribute; the element's text arrives as the
	 * argument.
	 */
	public static class Recorder implements Loadable {
		public void load(String argument) {
			sEvents.add("load " + argument);
		}
	}

	/**
	 * Records each of the three module callbacks. readConfiguration also records the "title"
	 * component property, so the expected list shows whether components were read by then.
	 */
	public static class RecordingModule implements ConfigurationModule {
		public void registerNodes(XMLParser parser) {
			sEvents.add("registerNodes");
		}
		public void readConfiguration(Node node, Configuration config) {
			sEvents.add("readConfiguration " + config.getComponentProperty("title"));
		}
		public void startup(Configuration config) {
			sEvents.add("startup");
		}
	}

	public static class Widget extends SimpleNode {
		public int mSize;
	}

	public static class WidgetModule extends AbstractConfigurationModule {
		public void registerNodes(XMLParser parser) {
			parser.registerClass("widget", Widget.class);
			// Maps the size attribute onto mSize through the integer converter.
			parser.registerField(Widget.class, "size", "mSize", Configuration.Model.sIntegerConverter, null, true);
		}
		/**
		 * The test expects this to run once per widget element, with mSize left at its int default
		 * of 0 when size is absent.
		 */
		public void configure(Widget widget) {
			sEvents.add("widget " + widget.mSize + " " + widget.getNodeValue());
		}
	}

	@Before
	public void reset() throws Exception {
		// Clears the static instance so that this test can build its own Configuration.
		Field This = Configuration.class.getDeclaredField("This");
		This.setAccessible(true);
		This.set(null, null);
		sEvents.clear();
	}

	/**
	 * Wraps the body in a configuration root element and returns the temporary file's URL, for
	 * example xml("") gives an empty <configuration></configuration>; the file is deleted when the
	 * JVM exits.
	 */
	static URL xml(String body) throws Exception {
		File file = File.createTempFile("configuration", ".xml");
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write("<?xml version=\"1.0\"?>\n<configuration>" + body + "</configuration>");
		out.close();
		return file.toURI().toURL();
	}

	@Test
	public void setupRunsItsPhasesInOrder() throws Exception {
		new Configuration(
			xml("<loadable class=\"" + Recorder.class.getName() + "\">arg</loadable>"
				+ "<component name=\"title\">Sample</component>"),
			new ConfigurationModule[] { new RecordingModule() });
		// Loadables run last, after every module's startup.
		assertEquals("[registerNodes, readConfiguration Sample, startup, load arg]", sEvents.toString());
	}

	@Test
	public void levelsReachTheLoggerAndDebug() throws Exception {
		new Configuration(
			xml("<log-level logger=\"store\" label=\"sql\" level=\"high\"/>"
				+ "<log-level label=\"net\" level=\"LOW\"/>"
				+ "<trace-level label=\"com.example\" level=\"Full\"/>"),
			new ConfigurationModule[0]);
		// Level names match in any case ("high", "LOW", "Full"), and a log-level without a logger
		// attribute goes to the console logger.
		assertSame(LogLevel.HIGH, Logger.forName("store").getLogLevel(Symbol.forName("sql")));
		assertSame(LogLevel.LOW, Logger.getConsoleLogger().getLogLevel(Symbol.forName("net")));
		assertSame(TraceLevel.FULL, Debug.getTraceLevel("com.example"));
	}

	@Test
	public void componentGivesItsProperty() throws Exception {
		Configuration c = new Configuration(
			xml("<component name=\"n\"> text </component>"), new ConfigurationModule[0]);
		// The element text " text " is trimmed; an undefined name gives null.
		assertEquals("text", c.getComponentProperty("n"));
		assertNull(c.getComponentProperty("other"));
	}

	@Test
	public void aFailingLoadableLeavesTheOthersLoading() throws Exception {
		new Configuration(
			xml("<loadable class=\"no.such.Loadable\">x</loadable>"
				+ "<loadable class=\"" + Recorder.class.getName() + "\">second</loadable>"),
			new ConfigurationModule[] { new RecordingModule() });
		// The unknown class is skipped and the second loadable still loads; the title is null
		// because no component named it.
		assertEquals("[registerNodes, readConfiguration null, startup, load second]", sEvents.toString());
	}

	@Test
	public void singletonsAndASecondConfiguration() throws Exception {
		RecordingModule module = new RecordingModule();
		Configuration c = new Configuration(xml(""), new ConfigurationModule[] { module });
		assertSame(c, Configuration.getConfiguration());
		// The module itself is registered as a singleton under its own class.
		assertSame(module, c.getSingleton(RecordingModule.class));
		c.registerSingleton(String.class, "one");
		assertEquals("one", c.getSingleton(String.class));
		try {
			// Throws while the static instance is still set from c.
			new Configuration();
			fail("a second Configuration was made");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void moduleHandlersAreReachedThroughUnknownElements() throws Exception {
		WidgetModule module = new WidgetModule();
		new Configuration(
			xml("<group><widget size=\"3\">w</widget></group><widget>v</widget>"),
			new ConfigurationModule[] { module });
		// The widget nested in group and the top-level one both reach configure; the second has no
		// size, so it gives 0.
		assertEquals("[widget 3 w, widget 0 v]", sEvents.toString());
		module.registerSingleton(Widget.class, "w");
		assertEquals("w", module.getSingleton(Widget.class));
	}

	@Test
	public void modelParsesWithoutConfiguring() throws Exception {
		// Only parses: children stay in document order and link back to root, "off" becomes
		// LogLevel.OFF, and no Configuration instance is made.
		Configuration.Model.ConfigurationNode root = Configuration.Model.getConfiguration(
			xml("<component name=\"n\">v</component><log-level label=\"a\" level=\"off\"/>"));
		assertEquals(2, root.getChildren().size());
		Configuration.Model.ComponentNode component =
			(Configuration.Model.ComponentNode) root.getChildren().get(0);
		assertEquals("n", component.mName);
		assertSame(root, component.getParent());
		assertSame(LogLevel.OFF, ((Configuration.Model.LogLevelNode) root.getChildren().get(1)).mLevel);
		assertNull(Configuration.getConfiguration());
	}
}
