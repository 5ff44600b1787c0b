package com.raltetro.quasarx.modelersworkbench.plugins;

import com.raltetro.quasarx.modelersworkbench.ModelersWorkbench;
import com.raltetro.quasarx.modelersworkbench.RepositoryTree;
import com.raltetro.quasarx.modelersworkbench.WorkbenchFixture;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * A workbench started from Main on a file repository (the shop model) in a temporary directory,
 * which is also the working directory, so the plugins keep their ini files there.
 */
abstract class WorkbenchTestCase {
	/**
	 * Pairs of a path under the repository and its XML; start() steps through them two at a time.
	 */
	static final String[] SHOP = { "shop.package.xml", "<package name=\"shop\"/>",
		"shop/Id.type.xml", "<type name=\"Id\" package=\"shop\"><number jdbc-type=\"BIGINT\"/></type>",
		"shop/Name.type.xml", "<type name=\"Name\" package=\"shop\"><text jdbc-type=\"VARCHAR\"/></type>",
		"shop/Amount.type.xml", "<type name=\"Amount\" package=\"shop\"><number/></type>",
		"shop/Customer.entity-type.xml", "<entity-type name=\"Customer\" package=\"shop\"><properties>"
			+ "<attribute name=\"name\" type=\"shop.Name\"/><relationship name=\"orders\" to=\"shop.Purchase\" inverse=\"customer\""
			+ " multiplicity=\"0..n\"/></properties></entity-type>",
		"shop/Purchase.entity-type.xml", "<entity-type name=\"Purchase\" package=\"shop\"><properties>"
			+ "<attribute name=\"number\" type=\"shop.Id\" primary-key=\"true\"/><attribute name=\"total\" type=\"shop.Amount\"/>"
			+ "<attribute name=\"note\" type=\"shop.Memo\"/><relationship name=\"customer\" to=\"shop.Customer\" inverse=\"orders\""
			+ " multiplicity=\"1\"/></properties></entity-type>" };

	static File sDir;
	static ModelersWorkbench sWorkbench;

	interface Action {
		void run() throws Throwable;
	}

	/**
	 * Starts the workbench from Main with a "File" login on the shop model and the pool "shop" of
	 * the given XML.
	 */
	static void start(String pool) throws Throwable {
		// A fresh directory for each start, so files from an earlier test do not carry over.
		sDir = WorkbenchFixture.setUp();
		File root = new File(sDir, "repository");
		for (int i = 0; i < SHOP.length; i += 2)
			write(new File(root, SHOP[i]), SHOP[i + 1]);
		write(new File(root, "shop.pool.xml"), pool);
		sWorkbench = WorkbenchFixture.loginFile(root);
	}

	static void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes("UTF-8"));
	}

	static void onEDT(Action action) throws Throwable {
		// The lambda cannot assign a local, so the failure is kept in an array. It is rethrown on
		// the test thread so assertions made on the EDT fail the test.
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] != null)
			throw failure[0];
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls every 50 ms and fails after 30 s.
		for (long end = System.currentTimeMillis() + 30000; !condition.call();) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * Shows the tab, and lets the events of showing it pass.
	 */
	static void show(JTabbedPane notebook, String tab) throws Throwable {
		onEDT(() -> notebook.setSelectedIndex(notebook.indexOfTab(tab)));
		// An empty task run and waited for, so events queued on the EDT by the selection have run
		// before this returns.
		onEDT(() -> {
		});
	}

	/**
	 * Whether this process holds the file open (the targets of /proc/self/fd).
	 */
	static boolean isOpen(File file) throws Exception {
		// Each entry is a link to an open file, and its canonical file is the target. This works
		// only where /proc/self/fd exists.
		for (File fd : new File("/proc/self/fd").listFiles())
			if (fd.getCanonicalFile().equals(file.getCanonicalFile()))
				return true;
		return false;
	}

	static RepositoryTree tree() {
		return sWorkbench.getTree();
	}

	/**
	 * Selects the node, then clicks the menu item of its view; the returned flag is set once the
	 * click (with the dialog and task it runs) has ended.
	 */
	static AtomicBoolean click(RepositoryTree.Node node, String menu, String item) throws Throwable {
		AtomicBoolean done = new AtomicBoolean();
		onEDT(() -> tree().select(node));
		// invokeLater, not invokeAndWait, because the item may open a modal dialog that blocks
		// doClick until it closes. The test thread must stay free to find and press that dialog.
		SwingUtilities.invokeLater(() -> {
			for (int i = 0; i < sWorkbench.getJMenuBar().getMenuCount(); i++) {
				JMenu m = sWorkbench.getJMenuBar().getMenu(i);
				// Only the menu with the given text is searched. Null items, which JMenu returns
				// for separators, are skipped.
				for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++)
					if (m.getItem(j) != null && item.equals(m.getItem(j).getText()))
						m.getItem(j).doClick();
			}
			done.set(true);
		});
		return done;
	}

	/**
	 * The shown dialog of the class, once it is there.
	 */
	static <T extends Window> T dialog(Class<T> type) throws Exception {
		Window[] found = new Window[1];
		// If several windows of the class are showing, the last one listed is returned.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					found[0] = w;
			return found[0] != null;
		});
		return type.cast(found[0]);
	}

	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> test) {
		return WorkbenchFixture.find(container, type, test);
	}

	static AbstractButton button(Container container, String label) {
		return find(container, AbstractButton.class, b -> label.equals(b.getText()));
	}

	/**
	 * The text of the text components and lists under the component.
	 */
	static String text(Component component) {
		// Walks the tree depth first and puts each text and each list item on its own line, so a
		// search for one message can run over the whole window.
		StringBuffer text = new StringBuffer();
		if (component instanceof JTextComponent)
			text.append(((JTextComponent) component).getText()).append('\n');
		if (component instanceof JList)
			for (int i = 0; i < ((JList) component).getModel().getSize(); i++)
				text.append(((JList) component).getModel().getElementAt(i)).append('\n');
		for (int i = 0; component instanceof Container && i < ((Container) component).getComponentCount(); i++)
			text.append(text(((Container) component).getComponent(i)));
		return text.toString();
	}
}
