/*
 * Stand-in for the framework's com.raltetro.quasar.xml.gui.AttributePanel (not served by any
 * registry): the panel of a node's property editors. Its only caller declares a field of it.
 */
package com.raltetro.quasar.xml.gui;

import javax.swing.JPanel;

public class AttributePanel extends JPanel {
}
