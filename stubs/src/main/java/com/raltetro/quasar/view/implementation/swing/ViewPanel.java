/*
 * Stand-in for the framework's com.raltetro.quasar.view.implementation.swing.ViewPanel (not served
 * by any registry): the panel a Swing view shows itself in.
 */
package com.raltetro.quasar.view.implementation.swing;

import javax.swing.JPanel;

public class ViewPanel extends JPanel {
}
