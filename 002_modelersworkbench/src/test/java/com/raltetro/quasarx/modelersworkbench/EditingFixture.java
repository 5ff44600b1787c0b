package com.raltetro.quasarx.modelersworkbench;

import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;

/**
 * The workbench started as its users start it, logged in to a copy of the sample repository, with
 * helpers to act on the event thread and to answer the dialogs that this opens.
 */
public abstract class EditingFixture extends WorkbenchFixture {
	interface Action {
		void run() throws Throwable;
	}

	static File sRepository;
	static ModelersWorkbench sWorkbench;

	@BeforeClass
	public static void start() throws Throwable {
		setUp();
		sWorkbench = loginFile();
		sRepository = new File(sHome, "sample");
	}

	/**
	 * The stored text of the repository file.
	 */
	static String stored(String path) throws Exception {
		return new String(Files.readAllBytes(new File(sRepository, path).toPath()), "UTF-8");
	}

	/**
	 * Runs the action on the event thread, then lets what it queued (and that queued) run too.
	 */
	static void edt(Action action) throws Throwable {
		// A lambda cannot assign a local, so the action's failure is carried out in a one-slot
		// array and rethrown on the calling thread.
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		// Three empty rounds let what the action queued, and what that queued, run before
		// returning. A chain deeper than three rounds is not waited for.
		for (int i = 0; i < 3; i++)
			SwingUtilities.invokeAndWait(() -> {
			});
		if (failure[0] != null)
			throw failure[0];
	}

	/**
	 * Starts the action on the event thread and answers the dialog it opens with the reply (a
	 * JOptionPane option, or the text asked for); returns the dialog's message.
	 */
	static String answer(Action action, Object reply) throws Throwable {
		// The action is only queued, since the modal dialog it opens would block invokeAndWait
		// until answered. A failure here is raised on the event thread, so the test sees no dialog
		// and fails with "no dialog".
		SwingUtilities.invokeLater(() -> {
			try {
				action.run();
			} catch (Throwable t) {
				throw new IllegalStateException(t);
			}
		});
		// Polls every 50 ms, 200 times, for about 10 s in all.
		for (int i = 0; i < 200; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows()) {
				JOptionPane pane = window instanceof JDialog ? shown(window, JOptionPane.class, null) : null;
				if (pane != null) {
					edt(() -> {
						// A text reply becomes the input value and is confirmed with OK_OPTION.
						// Any other reply is itself the chosen option.
						if (reply instanceof String)
							pane.setInputValue(reply);
						pane.setValue(reply instanceof String ? JOptionPane.OK_OPTION : reply);
					});
					return String.valueOf(pane.getMessage());
				}
			}
		}
		fail("no dialog");
		return null;
	}

	/**
	 * The first showing component of the class (and name, unless null) in the container.
	 */
	static <T> T shown(Component component, Class<T> type, String name) {
		// Depth first, in component order. A null name matches any name.
		if (type.isInstance(component) && component.isShowing() && (name == null || name.equals(component.getName())))
			return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T found = shown(child, type, name);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * Right-clicks the tree's node and returns the menu shown.
	 */
	static JPopupMenu rightClick(JTree tree, DefaultMutableTreeNode node) throws Throwable {
		edt(() -> {
			Rectangle row = tree.getPathBounds(new TreePath(node.getPath()));
			// A release of button 3 flagged as popup trigger, 2 px inside the node's row. The row
			// must be laid out, or getPathBounds gives null.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK,
				row.x + 2, row.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		for (Window window : Window.getWindows())
			if (shown(window, JPopupMenu.class, null) != null)
				return shown(window, JPopupMenu.class, null);
		fail("no menu");
		return null;
	}

	/**
	 * Selects the pool "shop" or the class of that package in the repository tree and returns its
	 * view's panel.
	 */
	static XMLViewPanel open(String name) throws Throwable {
		RepositoryTree tree = sWorkbench.getTree();
		// Only "shop" is taken as the pool. Any other name is a class in package shop.
		edt(() -> tree.select(name.equals("shop") ? tree.findPool(name) : tree.findEntity("shop." + name)));
		// Assumes the selection made an XMLView active.
		return ((XMLView) sWorkbench.getActiveView()).getPanel();
	}
}
