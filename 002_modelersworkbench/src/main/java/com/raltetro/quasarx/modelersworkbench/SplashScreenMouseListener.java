package com.raltetro.quasarx.modelersworkbench;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * This is a MouseListener which quits the SplashScreen
 * on a MouseClick
 */
class SplashScreenMouseListener extends MouseAdapter
{

  private final SplashScreen splashScreen;

  SplashScreenMouseListener(SplashScreen splashScreen)
  {
	  super();
	  this.splashScreen = splashScreen;
  }

  public void mouseClicked(MouseEvent e)
  {
    splashScreen.quit();
  }

}
