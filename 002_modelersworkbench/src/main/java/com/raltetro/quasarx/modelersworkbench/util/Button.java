package com.raltetro.quasarx.modelersworkbench.util;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

/**
 * This class is a button wrapper class that gives the button a small
 * empty border.
 */
public class Button extends JButton {

  /**
   * Construct with a label.
   */
  public Button(String label) {
    super(label);
    initialize();
  }

  /**
   * Construct with an icon label.
   */
  public Button(Icon icon) {
    super(icon);
    initialize();
  }

  /**
   * Set the border/insets of the button.
   */
  void initialize() {
    // Both constructors call this, so every Button gets 3 pixels of padding on each side in place
    // of its default border.
    setBorder(new EmptyBorder(3, 3, 3, 3));
  }

} // end of Button declaration
