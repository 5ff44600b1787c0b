/*
 * A left-aligned title bar: a white label with text and icon on a fixed blue background, framed by
 * an etched border in darker and brighter shades of that blue. set() later replaces both the text
 * and the icon.
 */
package com.raltetro.quasarx.modelersworkbench;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/** Title bar.
 */

class Title extends JPanel {

    static final Color BACKGROUND = new Color(82, 109, 165);

    JLabel mLabel;

    Title(String title, Icon icon) {
        setBackground(BACKGROUND);
        setBorder(new EtchedBorder(BACKGROUND.darker(), BACKGROUND.brighter()));
        setLayout(new FlowLayout(FlowLayout.LEFT));
        add(mLabel = new JLabel(title, icon, JLabel.LEFT));
        mLabel.setForeground(Color.white);
    }

    void set(String text, Icon icon) {
        mLabel.setText(text);
        mLabel.setIcon(icon);
    }
}
