/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.WindowContainer (not
 * served by any registry), written from its callers: shows a view in a window of its own, titled by
 * the keyword "title" of openView. Made with the Boolean keywords viewMenus and viewTools (a Swing
 * view's menus go in the window's menu bar and its tool bars above the view) and activators (a
 * "Window" menu that brings any open window of this kind to the front). Closing the window closes
 * the view.
 */
package com.raltetro.quasar.view.implementation.swing;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.View;
import com.raltetro.quasar.view.ViewContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class WindowContainer implements ViewContainer {
	private static final ArrayList sOpen = new ArrayList();

	private final Keywords mArguments;
	private final JFrame mFrame = new JFrame();

	public WindowContainer(Keywords arguments) {
		mArguments = arguments;
	}

	public JFrame getFrame() {
		return mFrame;
	}

	private boolean isSet(String name) {
		return Boolean.TRUE.equals(mArguments.getValue(name));
	}

	public void openView(final View view, Keywords arguments) {
		Object title = arguments.getValue("title");
		mFrame.setTitle(title == null ? "" : title.toString());
		mFrame.getContentPane().add((Component) view.getVisualRepresentation(), BorderLayout.CENTER);
		JMenuBar bar = new JMenuBar();
		if (view instanceof SwingView) {
			SwingView swingView = (SwingView) view;
			swingView.open();
			for (Iterator i = swingView.getMenus().iterator(); isSet("viewMenus") && i.hasNext();)
				bar.add((JMenu) i.next());
			JPanel tools = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			for (Iterator i = swingView.getTools().iterator(); isSet("viewTools") && i.hasNext();)
				tools.add((Component) i.next());
			if (tools.getComponentCount() > 0)
				mFrame.getContentPane().add(tools, BorderLayout.NORTH);
		}
		if (isSet("activators"))
			bar.add(makeActivators());
		if (bar.getMenuCount() > 0)
			mFrame.setJMenuBar(bar);
		mFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		mFrame.addWindowListener(new WindowAdapter() {
			public void windowClosed(WindowEvent e) {
				synchronized (sOpen) {
					sOpen.remove(mFrame);
				}
				if (view instanceof SwingView)
					((SwingView) view).close();
			}
		});
		synchronized (sOpen) {
			sOpen.add(mFrame);
		}
		mFrame.pack();
		mFrame.setVisible(true);
	}

	private JMenu makeActivators() {
		final JMenu menu = new JMenu("Window");
		menu.setName("Window");
		menu.addMenuListener(new MenuListener() {
			public void menuSelected(MenuEvent e) {
				menu.removeAll();
				synchronized (sOpen) {
					for (Iterator i = sOpen.iterator(); i.hasNext();) {
						final JFrame frame = (JFrame) i.next();
						JMenuItem item = menu.add(frame.getTitle());
						item.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent event) {
								frame.toFront();
							}
						});
					}
				}
			}

			public void menuDeselected(MenuEvent e) {
			}

			public void menuCanceled(MenuEvent e) {
			}
		});
		return menu;
	}
}
