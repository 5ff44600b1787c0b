package com.raltetro.quasarx.modelersworkbench;

import java.awt.Dimension;

import javax.swing.JPanel;

class MessagePanel extends JPanel
{

  private final JPanel barberPanel;
  private final StatusBar statusBar;

  MessagePanel(StatusBar statusBar, JPanel barberPanel)
  {
	  super();
	  this.statusBar = statusBar;
	  this.barberPanel = barberPanel;
  }

  // takes the width of the status bar left beside the barber pole
  public Dimension getPreferredSize()
  {
    // Example: a status bar 800 wide with a barber panel 120 wide gives 675 (800 - 120 - 5). The 5
    // leaves room for the borders. The value is only correct once both widths have been laid out.
    return new Dimension(statusBar.getWidth() - barberPanel.getWidth() - 5, 14);
  }

}
