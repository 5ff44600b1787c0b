/*
 * Exercises the File, Package, Pool and Help menus of one shared workbench through its real
 * dialogs. The class setup writes a small repository whose content is flawed on purpose, builds a
 * plugin jar, and then logs in. Before each test the repository is emptied and reimported from
 * that fixture, and the tree is rebuilt and marked clean. The tests click menus and buttons with
 * invokeLater, because those actions may open modal dialogs. They then poll on the event thread
 * until windows, report lists or files reach the expected state. A Robot is used only where real
 * focus or real key presses matter.
 */
package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.*;

import com.raltetro.quasar.repository.util.ModelException;
import com.raltetro.quasar.repository.util.RepositoryImporter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The File menu, the checks with their reports, schema import and crosscheck, and help, on one
 * workbench started from Main with a "File" login; each test starts from the fixture's content.
 */
public class FileMenuTest {
	/**
	 * An in-memory H2 database. DB_CLOSE_DELAY=-1 keeps it alive after its last connection closes,
	 * so tables the test creates stay visible to the pool, whose URL is the same.
	 */
	static final String DB = "jdbc:h2:mem:shop;DB_CLOSE_DELAY=-1";
	static File sHome;
	static File sFixture;
	static ModelersWorkbench sWorkbench;

	/**
	 * A test action that may throw anything; edt runs it on the event thread.
	 */
	interface Step {
		void run() throws Throwable;
	}

	/**
	 * Creates missing parent directories and writes the text as UTF-8, replacing any earlier file.
	 */
	static void write(File dir, String path, String text) throws Exception {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@BeforeClass
	public static void start() throws Exception {
		sHome = WorkbenchFixture.setUp();
		sFixture = new File(sHome, "fixture");
		write(sFixture, "main.pool.xml", "<pool name=\"main\" url=\"" + DB + "\" driver=\"org.h2.Driver\" user=\"sa\" password=\"\">"
			+ "<import><import-package package=\"shop\"/></import></pool>");
		write(sFixture, "shop.package.xml", "<package name=\"shop\"/>");
		// Order's note type shop.Memo does not exist, and Customer has no "orders" relationship;
		// these are the two errors the check test expects.
		write(sFixture, "shop/Order.entity-type.xml", "<entity-type name=\"Order\" package=\"shop\"><properties>"
			+ "<attribute name=\"id\" type=\"shop.Id\" primary-key=\"true\"/><attribute name=\"note\" type=\"shop.Memo\"/>"
			+ "<relationship name=\"customer\" to=\"shop.Customer\" inverse=\"orders\"/></properties></entity-type>");
		// Customer has no primary-key attribute, which gives the check's warning.
		write(sFixture, "shop/Customer.entity-type.xml", "<entity-type name=\"Customer\" package=\"shop\"><properties>"
			+ "<attribute name=\"name\" type=\"Id\"/></properties></entity-type>");
		write(sFixture, "shop/Id.type.xml", "<type name=\"Id\" package=\"shop\"><number jdbc-type=\"INTEGER\"/></type>");
		// a plugin jar, its class only there
		File source = new File(sHome, "src/sample/SamplePlugin.java");
		write(sHome, "src/sample/SamplePlugin.java", "package sample; public class SamplePlugin extends "
			+ "com.raltetro.quasarx.modelersworkbench.plugins.ExplorerPlugin { public SamplePlugin("
			+ "com.raltetro.quasarx.modelersworkbench.ModelersWorkbench w) { super(w); } }");
		// The classpath for compiling the plugin is wherever ModelersWorkbench's own classes were
		// loaded from, so the plugin can extend ExplorerPlugin.
		String classes = new File(ModelersWorkbench.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The compiler returns 0 on success. Without -d the class file lands beside its source,
		// which is where the jar step reads it.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classes, source.getPath()));
		new File(sHome, "plugins").mkdir();
		// The jar holds the class and a .plugin descriptor; the descriptor's name and version make
		// up the "Sample 2.0" menu item and info that the plugin test checks.
		try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(sHome, "plugins/sample.jar")))) {
			jar.putNextEntry(new ZipEntry("sample/SamplePlugin.class"));
			jar.write(Files.readAllBytes(new File(sHome, "src/sample/SamplePlugin.class").toPath()));
			jar.putNextEntry(new ZipEntry("sample/SamplePlugin.plugin"));
			jar.write("<plugin><name>Sample</name><version>2.0</version><author>Tester</author><description>From a jar</description></plugin>".getBytes());
		}
		// Login happens only after the jar is in the plugins directory, and the plugin test
		// expects its load line in the console.
		sWorkbench = WorkbenchFixture.loginFile();
	}

	@Before
	public void load() throws Exception {
		// Clearing, reimporting, rebuilding the tree and clearing the dirty flag together give
		// every test the same clean start, whatever the previous test changed or saved.
		edt(() -> {
			sWorkbench.mRepository.zap();
			new RepositoryImporter(sWorkbench.mRepository, m -> { }).importRepository(sFixture.getPath());
			sWorkbench.mTree.setupTree();
			sWorkbench.setDirty(false);
		});
	}

	/**
	 * Any throwable from the step is rethrown on the calling thread wrapped in an Exception. This
	 * also covers an AssertionError from button inside a waitFor condition, which fails the wait
	 * at once instead of polling on.
	 */
	static void edt(Step step) throws Exception {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				step.run();
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		if (failure[0] != null)
			throw new Exception(failure[0]);
	}

	/**
	 * Polls up to 200 times with 50 ms pauses, about 10 seconds. The condition is evaluated on the
	 * event thread so Swing state is read there. On timeout it fails with the titles of all
	 * showing windows.
	 */
	static void waitFor(String what, BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			boolean[] done = new boolean[1];
			edt(() -> done[0] = condition.getAsBoolean());
			if (done[0])
				return;
			Thread.sleep(50);
		}
		List shown = new ArrayList();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				shown.add(title(w));
		fail("waited in vain for " + what + "; windows " + shown);
	}

	/**
	 * Only dialogs and frames have titles; any other window, such as a popup or splash, gives the
	 * empty string.
	 */
	static String title(Window window) {
		return window instanceof Dialog ? ((Dialog) window).getTitle() : window instanceof Frame ? ((Frame) window).getTitle() : "";
	}

	/**
	 * Among several showing windows with that title, the last one listed wins.
	 */
	static Window window(String title) throws Exception {
		Window[] found = new Window[1];
		waitFor("window " + title, () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && title.equals(title(w)))
					found[0] = w;
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Collects matches depth first. A JMenu's items live in its popup menu rather than among its
	 * children, so that popup is searched too.
	 */
	static List all(Container container, Class type) {
		List result = new ArrayList();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				result.add(c);
			if (c instanceof Container)
				result.addAll(all((Container) c, type));
		}
		if (container instanceof JMenu)
			result.addAll(all(((JMenu) container).getPopupMenu(), type));
		return result;
	}

	/**
	 * Returns the first button with exactly this text in the order all finds them.
	 */
	static AbstractButton button(Container container, String text) {
		for (Object b : all(container, AbstractButton.class))
			if (text.equals(((AbstractButton) b).getText()))
				return (AbstractButton) b;
		throw new AssertionError("no " + text);
	}

	/**
	 * Clicks the button later, since it may open a modal dialog.
	 */
	static void click(AbstractButton button) {
		SwingUtilities.invokeLater(button::doClick);
	}

	/**
	 * Waits until the named menu has the item and it is enabled, since some items depend on the
	 * current selection, and then clicks it later.
	 */
	static void menu(String menu, String item) throws Exception {
		AbstractButton[] found = new AbstractButton[1];
		waitFor("menu " + menu, () -> {
			for (Component c : sWorkbench.mMenuBar.getComponents())
				if (c instanceof JMenu && menu.equals(((JMenu) c).getText()))
					found[0] = button((JMenu) c, item);
			return found[0] != null && found[0].isEnabled();
		});
		click(found[0]);
	}

	/**
	 * The field index counts text fields in the depth-first order used by all, across the whole
	 * window.
	 */
	static void type(String title, int field, String text) throws Exception {
		Window w = window(title);
		edt(() -> ((JTextField) all(w, JTextField.class).get(field)).setText(text));
	}

	/**
	 * Waiting for the window to close ensures a modal dialog is gone before the next step.
	 */
	static void answer(String title, String buttonText) throws Exception {
		Window w = window(title);
		click(button(w, buttonText));
		waitFor(title + " closed", () -> !w.isShowing());
	}

	/**
	 * Report windows are kept by task name; this waits until the task has opened one.
	 */
	static ModelersWorkbench.ReportWindow report(String task) throws Exception {
		waitFor("report " + task, () -> sWorkbench.mReportWindows.get(task) != null);
		return (ModelersWorkbench.ReportWindow) sWorkbench.mReportWindows.get(task);
	}

	@Test
	public void exportAndImport() throws Exception {
		File out = new File(sHome, "export");
		out.mkdir();
		menu("File", "Export...");
		type("Export", 0, out.getPath());
		answer("Export", "Ok");
		waitFor("export", () -> new File(out, "shop/Order.entity-type.xml").isFile() && new File(out, "main.pool.xml").isFile());
		// workbench.ini must now contain the export directory.
		assertTrue(new String(Files.readAllBytes(new File(sHome, "workbench.ini").toPath())).contains(out.getPath()));
		File in = new File(sHome, "import");
		write(in, "extra.package.xml", "<package name=\"extra\"/>");
		write(in, "extra/Thing.entity-type.xml", "<entity-type name=\"Thing\" package=\"extra\"/>");
		menu("File", "Import...");
		type("Import", 0, in.getPath());
		answer("Import", "Ok");
		// The lookup may throw while the package is not yet in the tree, so a throw counts as not
		// yet.
		waitFor("imported node in the tree", () -> {
			try {
				return sWorkbench.mTree.findClass("Thing", sWorkbench.mTree.findPackage("extra")) != null;
			} catch (Exception e) {
				return false;
			}
		});
		// Two packages: the fixture's shop and the imported extra.
		assertEquals(2, sWorkbench.mRepository.getPackages().size());
	}

	@Test
	public void zap() throws Exception {
		menu("File", "Zap repository");
		answer("Confirm", "Yes");
		waitFor("empty tree", () -> sWorkbench.mTree.mPools.getChildCount() == 0 && sWorkbench.mTree.mPackages.getChildCount() == 0);
		assertTrue(sWorkbench.mRepository.getPools().isEmpty() && sWorkbench.mRepository.getPackages().isEmpty());
		// Zapping also removes the stored pool file from the sample directory under the home.
		assertFalse(new File(sHome, "sample/main.pool.xml").exists());
	}

	@Test
	public void preferences() throws Exception {
		File ini = new File(sHome, "plugins/java.ini");
		menu("File", "Preferences...");
		Window dialog = window("Preferences");
		javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) all(dialog, javax.swing.JTabbedPane.class).get(0);
		// The first tab is the Java plugin's panel; its fields are addressed by position below.
		assertEquals(3, tabs.getTabCount());
		Container java = (Container) tabs.getComponentAt(0);
		List fields = all(java, JTextField.class);
		// class and interface alike: refused with the message, the dialog stays
		edt(() -> {
			for (int i : new int[] { 1, 4 })
				((JTextField) fields.get(i)).setText("x");
			for (int i : new int[] { 2, 3, 5, 6 })
				((JTextField) fields.get(i)).setText("");
			((javax.swing.JCheckBox) all(java, javax.swing.JCheckBox.class).get(2)).setSelected(true);
		});
		click(button(dialog, "Ok"));
		Window error = window("Error");
		assertTrue(all(error, JLabel.class).stream().anyMatch(l -> "interface conflicts with class name".equals(((JLabel) l).getText())));
		answer("Error", "OK");
		assertTrue(dialog.isShowing());
		// F1 in a plugin's panel opens that plugin's help
		java.awt.Point[] at = new java.awt.Point[1];
		// Works out a screen point 5 px inside field 5 at half its height. F1 goes to the focus
		// owner, so the Robot must really click the field.
		edt(() -> {
			JTextField field = (JTextField) fields.get(5);
			at[0] = field.getLocationOnScreen();
			at[0].translate(5, field.getHeight() / 2);
		});
		Robot robot = new Robot();
		robot.mouseMove(at[0].x, at[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor("field focus", () -> ((JTextField) fields.get(5)).isFocusOwner());
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		waitFor("Java help", () -> sWorkbench.mHelpBrowser != null && sWorkbench.mHelpBrowser.mEditor.getPage() != null
			&& sWorkbench.mHelpBrowser.mEditor.getPage().toString().endsWith("/plugins/JavaPlugin_help.html"));
		// Field 5 holds the interface prefix, which Ok writes into plugins/java.ini.
		edt(() -> ((JTextField) fields.get(5)).setText("I"));
		answer("Preferences", "Ok");
		String stored = new String(Files.readAllBytes(ini.toPath()));
		assertTrue(stored, stored.contains("<interface-prefix>I</interface-prefix>"));
		// Cancel drops the edits
		menu("File", "Preferences...");
		Window again = window("Preferences");
		// Changes field 2 and cancels; the ini file must stay byte for byte as Ok left it.
		edt(() -> ((JTextField) all((Container) ((javax.swing.JTabbedPane) all(again, javax.swing.JTabbedPane.class).get(0))
			.getComponentAt(0), JTextField.class).get(2)).setText("Zz"));
		answer("Preferences", "Cancel");
		assertEquals(stored, new String(Files.readAllBytes(ini.toPath())));
		// Ok in a dialog of the plain container stores its panel's values
		boolean[] accepted = new boolean[1];
		// Builds the dialog on the event thread but shows it later, since showing a modal dialog
		// would block this runnable.
		edt(() -> {
			Dialog plain = new com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanelContainer(sWorkbench,
				new com.raltetro.quasarx.modelersworkbench.dialogs.DialogPanel() {
					public String getName() {
						return "Plain";
					}

					public void acceptValues() {
						accepted[0] = true;
					}
				});
			SwingUtilities.invokeLater(() -> plain.setVisible(true));
		});
		answer("Plain", "Ok");
		assertTrue(accepted[0]);
	}

	@Test
	public void pluginsFromJarsAndTheirInfo() throws Exception {
		assertTrue(consoleText().contains("### load plugin class sample.SamplePlugin...ok"));
		menu("File", "Sample 2.0");
		Window info = window("Sample");
		List labels = new ArrayList();
		edt(() -> {
			for (Object l : all(info, JLabel.class))
				labels.add(((JLabel) l).getText());
		});
		assertTrue(labels.toString(), labels.containsAll(List.of("Sample", "2.0", "Tester")));
		answer("Sample", "Ok");
	}

	static String consoleText() throws Exception {
		// The Console tab holds a scroll pane whose view is the text area with the log.
		String[] text = new String[1];
		edt(() -> text[0] = ((javax.swing.JTextArea) ((javax.swing.JScrollPane) sWorkbench.mNotebook.getComponentAt(
			sWorkbench.mNotebook.indexOfTab("Console"))).getViewport().getView()).getText());
		return text[0];
	}

	@Test
	public void checkAndItsReport() throws Exception {
		edt(() -> sWorkbench.mTree.select(sWorkbench.mTree.findPackage("shop")));
		menu("Package", "Check");
		ModelersWorkbench.ReportWindow report = report("Check");
		// Three findings: the two errors and the warning from the fixture's Order and Customer.
		waitFor("findings", () -> report.mErrors.getModel().getSize() == 3);
		List findings = new ArrayList();
		edt(() -> {
			for (int i = 0; i < report.mErrors.getModel().getSize(); i++)
				findings.add(report.mErrors.getModel().getElementAt(i));
		});
		assertEquals(List.of("unknown type \"shop.Memo\"", "no relationship \"orders\" in class \"shop.Customer\""),
			List.of(((Exception) findings.get(0)).getMessage(), ((Exception) findings.get(1)).getMessage()));
		assertTrue(findings.get(2) instanceof ModelWarning);
		assertEquals("class \"shop.Customer\" has no primary key", findings.get(2).toString());
		assertTrue(report.mLogger.getText().contains("check entity-type shop.Order"));
		// Run again: the same findings, once, under one separator
		click(report.mRunButton);
		// The first run's three findings are still listed, so the pause lets the rerun start
		// clearing before the size is polled again.
		Thread.sleep(500);
		waitFor("findings again", () -> report.mErrors.getModel().getSize() == 3);
		// Splitting with limit -1 keeps trailing empty parts, so the count of parts minus one is
		// the number of matches: for example, "a####b" gives 2 parts, one separator.
		assertEquals(1, report.mLogger.getText().split("####", -1).length - 1);
		assertEquals(1, report.mLogger.getText().split("check entity-type shop.Order", -1).length - 1);
		// a double-click on an error shows its node on the Structure page
		edt(() -> {
			report.mErrors.setSelectedIndex(0);
			// A synthetic MOUSE_CLICKED event with click count 2 at (5, 5) stands in for the
			// double-click on the selected error.
			report.mErrors.dispatchEvent(new MouseEvent(report.mErrors, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		waitFor("class Order shown", () -> sWorkbench.getActiveView() instanceof EntityView
			&& "Order".equals(((XMLView) sWorkbench.getActiveView()).getNode().toString()));
		waitFor("context on the status bar", () -> "unknown type \"shop.Memo\" in attribute \"note\"".equals(
			((JLabel) all(sWorkbench.mStatusBar, JLabel.class).get(0)).getText()));
		XMLViewPanel panel = ((XMLView) sWorkbench.getActiveView()).getPanel();
		// Index 1 of the view's notebook is the Structure page, where the erroneous "note"
		// attribute must be the selected node.
		waitFor("Structure page with the attribute", () -> panel.mNotebook.getSelectedIndex() == 1
			&& panel.mXMLPanel.getTree().getSelectionPath() != null
			&& "note".equals(((com.raltetro.quasar.xml.gui.XMLNode) panel.mXMLPanel.getTree().getSelectionPath().getLastPathComponent()).getNode().getName()));
		// The report's second button is expected to close it, removing both its tab and its entry
		// in the report map.
		click((AbstractButton) all(report, AbstractButton.class).get(1));
		waitFor("report closed", () -> sWorkbench.mNotebook.indexOfTab("Check") < 0 && sWorkbench.mReportWindows.get("Check") == null);
	}

	@Test
	public void busyIndicatorWhileATaskRuns() throws Exception {
		// The latch keeps the task's work blocked, so the busy indicator can be seen running
		// before it is released.
		CountDownLatch release = new CountDownLatch(1);
		ExplorerTask task = new ExplorerTask(sWorkbench, "Wait") {
			public void work() throws Throwable {
				release.await();
			}
		};
		SwingUtilities.invokeLater(task::start);
		waitFor("busy", () -> sWorkbench.mStatusBar.mBarberPole.mRunning);
		release.countDown();
		waitFor("idle", () -> !sWorkbench.mStatusBar.mBarberPole.mRunning);
		// a failed setup is reported and its progress dialog closes
		ExplorerTask failing = new ExplorerTask(sWorkbench, "Fail") {
			protected void setup() throws Throwable {
				throw new Exception("no setup");
			}

			public void work() throws Throwable {
			}
		};
		SwingUtilities.invokeLater(failing::start);
		ModelersWorkbench.ReportWindow report = report("Fail");
		waitFor("progress dialog closed", () -> report.mErrors.getModel().getSize() == 1
			&& Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && "Fail".equals(title(w))));
	}

	@Test
	public void importSchemaAndCrosscheck() throws Exception {
		// Opens the same in-memory database the main pool points at, so the tables created here
		// are what the importer reads.
		Statement db = DriverManager.getConnection(DB, "sa", "").createStatement();
		db.execute("create table customer (id int primary key, name varchar(40) not null unique)");
		db.execute("create table \"item\" (\"sku\" int primary key)");
		edt(() -> sWorkbench.mTree.select(sWorkbench.mTree.findPool("main")));
		// an empty driver is reported
		menu("Pool", "Import Schema");
		// A blank first field gives the "empty driver" error in the import report.
		type("Schema Importer", 0, " ");
		answer("Schema Importer", "Ok");
		ModelersWorkbench.ReportWindow importReport = report("Import Schema");
		waitFor("empty driver", () -> importReport.mErrors.getModel().getSize() == 1);
		assertEquals("empty driver", ((ModelException) importReport.mErrors.getModel().getElementAt(0)).getMessage());
		menu("Pool", "Import Schema");
		// Field 4 is set to the PUBLIC schema; the new tables must land in the pool, marking it
		// and the workbench dirty.
		type("Schema Importer", 4, "PUBLIC");
		answer("Schema Importer", "Ok");
		RepositoryTree.PoolNode pool = sWorkbench.mTree.findPool("main");
		waitFor("dirty pool, task done", () -> pool.isDirty() && sWorkbench.isDirty()
			&& Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && "Import Schema".equals(title(w))));
		String xml = pool.getValue();
		assertTrue(xml, xml.contains("<table name=\"CUSTOMER\" schema=\"PUBLIC\">") && xml.contains("<column name=\"SKU\" jdbc-type=\"INTEGER\" null=\"false\" unique=\"true\" primary-key=\"true\"/>"));
		// Accepts the imported pool before the database changes, so the crosscheck compares
		// against the imported tables.
		edt(sWorkbench::acceptChanges);
		// One added column and one dropped table make the two expected differences: a plain
		// message and a ModelException.
		db.execute("alter table customer add column email varchar(20)");
		db.execute("drop table \"item\"");
		menu("Pool", "Crosscheck Schema");
		type("Crosschecker", 4, "PUBLIC");
		answer("Crosschecker", "Ok");
		ModelersWorkbench.ReportWindow report = report("Crosscheck Schema");
		waitFor("differences", () -> report.mErrors.getModel().getSize() == 2);
		assertEquals("column only in database \"EMAIL\"", report.mErrors.getModel().getElementAt(0));
		assertEquals("nonexistent table \"PUBLIC.ITEM\"", ((ModelException) report.mErrors.getModel().getElementAt(1)).getMessage());
	}

	@Test
	public void helpBrowserF1AndAbout() throws Exception {
		menu("Help", "Help Topics");
		Window browser = window("Help");
		HelpBrowser help = sWorkbench.mHelpBrowser;
		waitFor("workbench page", () -> help.mEditor.getPage().toString().endsWith("/ModelersWorkbench.html"));
		// Activating a hyperlink event on the editor follows the link to Model.html as a click
		// would.
		edt(() -> help.mEditor.fireHyperlinkUpdate(new javax.swing.event.HyperlinkEvent(help.mEditor,
			javax.swing.event.HyperlinkEvent.EventType.ACTIVATED, ModelersWorkbench.class.getResource("Model.html"))));
		waitFor("model page", () -> help.mEditor.getPage().toString().endsWith("/Model.html"));
		edt(help.mBackButton::doClick);
		waitFor("back", () -> help.mEditor.getPage().toString().endsWith("/ModelersWorkbench.html"));
		edt(help.mNextButton::doClick);
		waitFor("next", () -> help.mEditor.getPage().toString().endsWith("/Model.html"));
		// The browser's third button returns to the home page, the workbench page.
		edt(() -> ((AbstractButton) all(browser, AbstractButton.class).get(2)).doClick());
		waitFor("home", () -> help.mEditor.getPage().toString().endsWith("/ModelersWorkbench.html"));
		edt(browser::dispose);
		// F1 in the Structure page of a class, on its properties
		edt(() -> sWorkbench.mTree.selectEntity("shop.Order"));
		XMLViewPanel panel = ((XMLView) sWorkbench.getActiveView()).getPanel();
		edt(() -> panel.mNotebook.setSelectedIndex(1));
		java.awt.Point[] row = new java.awt.Point[1];
		edt(() -> {
			// Selects the class's properties node and computes the centre of its row in screen
			// coordinates for the Robot's click.
			panel.mXMLPanel.selectNode(((com.raltetro.quasar.repository.model.Model.ClassDescriptor) panel.mXMLPanel.getRootRoot()).getProperties());
			javax.swing.JTree tree = panel.mXMLPanel.getTree();
			java.awt.Rectangle r = tree.getPathBounds(tree.getSelectionPath());
			row[0] = tree.getLocationOnScreen();
			row[0].translate(r.x + r.width / 2, r.y + r.height / 2);
		});
		Robot robot = new Robot();
		robot.mouseMove(row[0].x, row[0].y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor("tree focus", () -> panel.mXMLPanel.getTree().isFocusOwner());
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		waitFor("model page at properties", () -> help.isShowing() && help.mEditor.getPage().toString().endsWith("/Model.html#properties"));
		// with no node selected, the help of the window around
		edt(help::dispose);
		// The mouse is still over the properties row, so this click gives the tree focus again
		// before the selection is cleared.
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		waitFor("tree focus again", () -> panel.mXMLPanel.getTree().isFocusOwner());
		edt(() -> panel.mXMLPanel.getTree().clearSelection());
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		waitFor("workbench page again", () -> help.mEditor.getPage().toString().endsWith("/ModelersWorkbench.html"));
		// About, chosen with the mouse: the splash stays until a key, or a click
		edt(help::dispose);
		// Two rounds: the first closes the splash with the space key and the second with a click
		// inside it.
		for (int i = 0; i < 2; i++) {
			JMenu menu = (JMenu) button(sWorkbench.mMenuBar, "Help");
			// Clicks the Help menu and then its About item with the real mouse, waiting for each
			// to show first.
			for (AbstractButton b : new AbstractButton[] { menu, button(menu, "About...") }) {
				waitFor("shown " + b.getText(), b::isShowing);
				edt(() -> row[0] = b.getLocationOnScreen());
				robot.mouseMove(row[0].x + 10, row[0].y + 5);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			}
			Window[] splash = new Window[1];
			waitFor("splash", () -> {
				for (Window w : Window.getWindows())
					if (w instanceof SplashScreen && w.isShowing())
						splash[0] = w;
				return splash[0] != null;
			});
			// The splash must still show after 300 ms, so it does not close by itself that soon.
			Thread.sleep(300);
			assertTrue(splash[0].isShowing());
			if (i == 0) {
				robot.keyPress(KeyEvent.VK_SPACE);
				robot.keyRelease(KeyEvent.VK_SPACE);
			} else {
				robot.mouseMove(splash[0].getX() + 20, splash[0].getY() + 20);
				robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
				robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			}
			waitFor("splash gone", () -> !splash[0].isShowing());
		}
	}
}
