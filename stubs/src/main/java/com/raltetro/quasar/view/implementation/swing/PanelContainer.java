/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.PanelContainer (not
 * served by any registry), written from its callers: a container showing one Swing view at a time
 * in a panel. Made with the keywords menuBar and toolContainer, each a Keywords of "bar" (the
 * JMenuBar, or the panel holding tool bars) and "leftBorder" (the element after which the view's
 * menus or tool bars go), and activators (Boolean; no activators are made here).
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PanelContainer implements ViewContainer {
	private final JPanel mPanel = new JPanel(new BorderLayout());
	private final Keywords mMenuBar;
	private final Keywords mToolContainer;
	private View mActiveView;

	public PanelContainer(Keywords arguments) {
		mMenuBar = (Keywords) arguments.getValue("menuBar");
		mToolContainer = (Keywords) arguments.getValue("toolContainer");
	}

	public JPanel getContainerPanel() {
		return mPanel;
	}

	public View getActiveView() {
		return mActiveView;
	}

	public void openView(View view, Keywords arguments) {
		mActiveView = view;
		Object visual = view.getVisualRepresentation();
		if (visual != null)
			mPanel.add((Component) visual, BorderLayout.CENTER);
		if (view instanceof SwingView) {
			SwingView swingView = (SwingView) view;
			swingView.open();
			insert(mMenuBar, swingView.getMenus());
			insert(mToolContainer, swingView.getTools());
		}
		mPanel.revalidate();
		mPanel.repaint();
	}

	/**
	 * Takes the view out; "force" (always given) closes it without asking.
	 */
	public void closeView(View view, Keywords arguments) {
		if (view != mActiveView)
			return;
		mPanel.removeAll();
		if (view instanceof SwingView) {
			SwingView swingView = (SwingView) view;
			remove(mMenuBar, swingView.getMenus());
			remove(mToolContainer, swingView.getTools());
			swingView.close();
		}
		mActiveView = null;
		mPanel.revalidate();
		mPanel.repaint();
	}

	private static void insert(Keywords place, List elements) {
		if (place == null)
			return;
		Container bar = (Container) place.getValue("bar");
		int index = indexOf(bar, (Component) place.getValue("leftBorder")) + 1;
		for (Iterator i = elements.iterator(); i.hasNext();)
			bar.add((Component) i.next(), index++);
		((JComponent) bar).revalidate();
		bar.repaint();
	}

	private static void remove(Keywords place, List elements) {
		if (place == null)
			return;
		Container bar = (Container) place.getValue("bar");
		for (Iterator i = elements.iterator(); i.hasNext();)
			bar.remove((Component) i.next());
		((JComponent) bar).revalidate();
		bar.repaint();
	}

	private static int indexOf(Container bar, Component element) {
		Component[] components = bar.getComponents();
		for (int i = 0; i < components.length; i++)
			if (components[i] == element)
				return i;
		return components.length - 1;
	}
}
