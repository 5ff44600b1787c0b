package com.raltetro.quasarx.modelersworkbench;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * This is a KeyListener to quit the SplashScreen on
 * a keyPress
 */
class SplashScreenKeyListener extends KeyAdapter
{

  private final SplashScreen splashScreen;

  SplashScreenKeyListener(SplashScreen splashScreen)
  {
	  super();
	  this.splashScreen = splashScreen;
  }

  public void keyPressed(KeyEvent e)
  {
    splashScreen.quit();
  }

}
