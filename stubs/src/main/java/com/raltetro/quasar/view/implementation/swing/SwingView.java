/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.SwingView (not served
 * by any registry), written from its callers: a view whose visual representation is a Swing
 * component, with menus (JMenu, named) and tool bars of its own. A container calls open() when it
 * shows the view: the commands are built once, the menus and tools are built, their command
 * triggers are bound to this view, and updateCommandSetup() sets the enabled states; close()
 * unbinds them.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.AbstractView;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenu;

public abstract class SwingView extends AbstractView {
	private boolean mCommandsBuilt;
	private List mMenus = new ArrayList();
	private List mTools = new ArrayList();
	private final ArrayList mTriggers = new ArrayList();

	public SwingView(Keywords arguments) {
		super(arguments);
	}

	/**
	 * The view's menus: a mutable list that subclasses add to.
	 */
	public List buildMenus() {
		return new ArrayList();
	}

	/**
	 * The view's tool bars: a mutable list that subclasses add to.
	 */
	public List buildTools() {
		return new ArrayList();
	}

	public void buildCommands() {
	}

	/**
	 * Sets the enabled state of the commands.
	 */
	public void updateCommandSetup() {
	}

	public List getMenus() {
		return mMenus;
	}

	public List getTools() {
		return mTools;
	}

	public void open() {
		if (!mCommandsBuilt) {
			mCommandsBuilt = true;
			buildCommands();
		}
		mMenus = buildMenus();
		mTools = buildTools();
		for (Iterator i = mMenus.iterator(); i.hasNext();)
			bindTriggers((Component) i.next());
		for (Iterator i = mTools.iterator(); i.hasNext();)
			bindTriggers((Component) i.next());
		updateCommandSetup();
	}

	public void close() {
		for (Iterator i = mTriggers.iterator(); i.hasNext();)
			((CommandTrigger) i.next()).bind(null);
		mTriggers.clear();
	}

	private void bindTriggers(Component component) {
		if (component instanceof JComponent) {
			CommandTrigger trigger = (CommandTrigger) ((JComponent) component).getClientProperty(CommandTrigger.class);
			if (trigger != null) {
				trigger.bind(this);
				mTriggers.add(trigger);
			}
		}
		Component[] children = component instanceof JMenu ? ((JMenu) component).getMenuComponents()
			: component instanceof Container ? ((Container) component).getComponents() : new Component[0];
		for (int i = 0; i < children.length; i++)
			bindTriggers(children[i]);
	}
}
