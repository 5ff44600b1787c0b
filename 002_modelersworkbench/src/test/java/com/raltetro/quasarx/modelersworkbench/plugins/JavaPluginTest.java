/*
 * Tests Java generation and the Java tab of class views on one workbench, started for the whole
 * class with a pool that imports shop.Purchase. One test fills the Generate Java dialog and
 * compiles the four written files with the system compiler. It also checks the settings kept in
 * plugins/java.ini. The other sets JavaPlugin's static configuration directly and writes class
 * files by hand, to see the tab read and re-read them. Both use javaTab to reshow a class's Java
 * tab.
 */
package com.raltetro.quasarx.modelersworkbench.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.XMLView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTabbedPane;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.syntax.jedit.tokenmarker.JavaTokenMarker;

public class JavaPluginTest extends WorkbenchTestCase {
	/**
	 * Runs once for the class, so both tests share sDir, the workbench and JavaPlugin's static
	 * configuration.
	 */
	@BeforeClass
	public static void setUp() throws Throwable {
		start("<pool name=\"shop\"><import><import-class class=\"shop.Purchase\"/></import></pool>");
	}

	@Test
	public void poolClassesGeneratedWithTheSettings() throws Throwable {
		File out = new File(sDir, "src");
		out.mkdir();
		// a class view made before the generation shows the generated class afterwards
		JavaEditor editor = javaTab(tree().findEntity("shop.Customer"));
		AtomicBoolean done = click(tree().findPool("shop"), "Pool", "Generate Java...");
		JavaGeneratorDialog dialog = dialog(JavaGeneratorDialog.class);
		onEDT(() -> {
			JavaGeneratorPanel panel = dialog.getPanel();
			panel.mDirectory.setText(out.getPath());
			// $0 becomes the class's own package: for package shop the classes land in shop/model,
			// as the expected paths show.
			panel.mClassPackage.setText("$0.model");
			panel.mClassSuffix.setText("Base");
			panel.mClassImport.setText("import java.util.*;");
			panel.mClassException.setText("Exception");
			panel.mClassRelation.setText("List");
			// With interfaces on, the interface keeps the plain name, as in shop/Purchase.java.
			// The class gets the Base suffix and implements it, as the CustomerBase checks below
			// show.
			panel.mGenerateInterface.setSelected(true);
			panel.mInterfaceException.setText("Exception");
			panel.mInterfaceRelation.setText("Collection");
			panel.mInterfaceImport.setText("import java.util.Collection;");
			button(dialog, "Ok").doClick();
		});
		waitFor(done::get);
		// Ok must also leave java.ini closed, judged by this process's /proc/self/fd entries.
		assertFalse(isOpen(JavaPlugin.Configuration.getIniFile()));
		String[] files = { "shop/model/PurchaseBase.java", "shop/model/CustomerBase.java", "shop/Purchase.java",
			"shop/Customer.java" };
		// Files.walk counts every regular file under src, so nothing beyond the four expected
		// files may be written.
		assertEquals(4, Files.walk(out.toPath()).filter(Files::isRegularFile).count());
		// javac arguments are -d with the classes directory, then each generated source path; run
		// returns 0 only when all of them compile.
		String[] arguments = new String[files.length + 2];
		arguments[0] = "-d";
		arguments[1] = new File(sDir, "classes").getPath();
		for (int i = 0; i < files.length; i++)
			arguments[i + 2] = new File(out, files[i]).getPath();
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments));
		String customer = new String(Files.readAllBytes(new File(out, files[1]).toPath()), "UTF-8");
		// orders uses the class relation type List, name becomes a String field, and the getter
		// throws the configured class exception.
		assertTrue(customer, customer.contains("public class CustomerBase implements shop.Customer {")
			&& customer.contains("protected String name;") && customer.contains("public List orders;")
			&& customer.contains("public String getName() throws Exception {\n\t\treturn name;"));
		// Reshowing the tab must reload the editor made before generation, so its text now equals
		// the generated CustomerBase file.
		javaTab(tree().findEntity("shop.Customer"));
		assertEquals(customer, editor.getText());
		// Settings are saved as elements such as class-suffix in plugins/java.ini under the
		// working directory sDir.
		assertTrue(new String(Files.readAllBytes(new File(sDir, "plugins/java.ini").toPath()), "UTF-8")
			.contains("<class-suffix>Base</class-suffix>"));
	}

	@Test
	public void javaTabShowsTheClassFileAndReloadsIt() throws Throwable {
		// With an empty package and prefix and the suffix X, shop.Customer maps to
		// shop/CustomerX.java under sDir.
		JavaPlugin.sConfiguration.setPath(sDir.getPath());
		JavaPlugin.sConfiguration.mClassPackage = "";
		JavaPlugin.sConfiguration.mClassPrefix = "";
		JavaPlugin.sConfiguration.mClassSuffix = "X";
		File file = new File(sDir, "shop/CustomerX.java");
		write(file, "class CustomerX {}");
		JavaEditor editor = javaTab(tree().findEntity("shop.Customer"));
		assertEquals("class CustomerX {}", editor.getText());
		assertTrue(editor.getTokenMarker() instanceof JavaTokenMarker);
		write(file, "class CustomerX { int i; }");
		// The modification time moves 5 seconds ahead, so the rewritten file's timestamp clearly
		// differs from the one read before.
		file.setLastModified(file.lastModified() + 5000);
		javaTab(tree().findEntity("shop.Customer"));
		assertEquals("class CustomerX { int i; }", editor.getText());
		// each class view has its own Java text
		write(new File(sDir, "shop/PurchaseX.java"), "class PurchaseX {}");
		assertEquals("class PurchaseX {}", javaTab(tree().findEntity("shop.Purchase")).getText());
		assertEquals("class CustomerX { int i; }", editor.getText());
	}

	/**
	 * Selects the class, then shows its view's Java tab anew.
	 */
	static JavaEditor javaTab(RepositoryTree.Node node) throws Throwable {
		onEDT(() -> tree().select(node));
		JTabbedPane notebook = ((XMLView) ((RepositoryTree.XMLNode) node).getVisualizer()).getPanel().getNotebook();
		// Showing XML first makes showing Java a real tab change, even when Java was already
		// selected.
		show(notebook, "XML");
		show(notebook, "Java");
		// The Java tab's component is the editor itself.
		return (JavaEditor) notebook.getComponentAt(notebook.indexOfTab("Java"));
	}
}
