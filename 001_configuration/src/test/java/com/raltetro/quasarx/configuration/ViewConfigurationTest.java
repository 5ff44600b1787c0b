/*
 * Checks that the view and view server modules wire a Swing view manager and a local view server
 * manager to each other. It also checks that opening a Swing view shows it in a new JFrame titled
 * from the keywords, holding the view's content and its menus followed by a Window menu.
 */
package com.raltetro.quasarx.configuration;

import static org.junit.Assert.*;

import com.raltetro.quasar.lang.Keywords;
import com.raltetro.quasar.view.UserInterfaceType;
import com.raltetro.quasar.view.ViewManager;
import com.raltetro.quasar.view.implementation.swing.SwingView;
import com.raltetro.quasar.view.server.ViewServerManager;
import com.raltetro.quasar.view.serveradapter.LocalServerViewOpener;
import com.raltetro.quasar.view.serveradapter.LocalViewServerStarter;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;

import org.junit.Test;

public class ViewConfigurationTest {
	@Test
	public void aSwingViewOpensInAWindowOfItsOwn() throws Exception {
		Configuration c = PersistenceConfigurationTest.configure("view",
			"<view userinterfacetype=\"swing\"><continuationdelegate/></view><viewserver><standarddelegate/></viewserver>");
		ViewManager views = (ViewManager) c.getSingleton(ViewManager.class);
		assertSame(UserInterfaceType.SWING, views.getUserInterfaceType());
		ViewServerManager servers = (ViewServerManager) c.getSingleton(ViewServerManager.class);
		// The local opener and starter each point back at the other module's manager.
		assertSame(views, ((LocalServerViewOpener) servers.getViewOpener()).getViewManager());
		ViewConfiguration module = (ViewConfiguration) c.getSingleton(ViewConfiguration.class);
		assertSame(servers, ((LocalViewServerStarter) module.getViewServerStarter()).getViewServerManager());

		// The view supplies a label as content and a single Edit menu, while the title comes from
		// the open keywords.
		views.openView(new SwingView(Keywords.NONE) {
			public Object makeVisualRepresentation() {
				return new JLabel("content");
			}

			public List buildMenus() {
				JMenu menu = new JMenu("Edit");
				menu.setName("Edit");
				List menus = new ArrayList();
				menus.add(menu);
				return menus;
			}
		}, new Keywords("title", "Editor"));
		// The opened window is taken to be the last entry of Frame.getFrames().
		JFrame window = (JFrame) Frame.getFrames()[Frame.getFrames().length - 1];
		assertTrue(window.isShowing());
		assertEquals("Editor", window.getTitle());
		assertEquals("content", ((JLabel) window.getContentPane().getComponent(0)).getText());
		assertEquals("Edit", window.getJMenuBar().getMenu(0).getText());
		// Menu 1 is the Window menu, placed after the view's own menus.
		assertEquals("Window", window.getJMenuBar().getMenu(1).getText());
	}
}
