/*
 * Draws a tiled image that scrolls one pixel every 100 ms while running, and the plain canvas
 * while stopped. setupOffscreen builds an offscreen strip one tile wider than the component,
 * filled with copies of barberpole.png. paint copies an mTotalWidth-wide window of that strip
 * starting at mStartX. animate() advances mStartX and repaints directly from the Timer thread, and
 * animate(boolean) starts or cancels that timer.
 */
package com.raltetro.quasarx.modelersworkbench;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A component that can show a barber pole if 'animate' is turned on.
 */
class BarberPole extends Canvas implements ActionListener {
  boolean  mRunning = false;
  int      mTotalWidth;
  int      mWidth;
  int      mHeight;
  int      mDelta = 1;
  int      mStartX = 0;
  Image    mPole;
  Image    mOffscreen;
  Graphics mOffscreenGraphics;
  Timer    mTimer;
  TimerTask mTimerTask;

  public BarberPole(int totalWidth) {
    mTotalWidth = totalWidth;
    mPole = Toolkit.getDefaultToolkit().getImage(
      BarberPole.class.getResource("barberpole.png"));
    mTimer = new Timer();
  }
  
  public void actionPerformed(ActionEvent e) {
    animate();
  }
  
  /**
   * Built lazily because a Toolkit image reports width -1 until it is loaded; in that case
   * mOffscreen stays null and the next paint tries again.
   */
  Image getOffscreen() {
    if (mOffscreen == null) {
      setupOffscreen();
    }
    
    return mOffscreen;
  }
  
  void setupOffscreen() {
    mWidth = mPole.getWidth(this);
    mHeight = mPole.getHeight(this);
    
    if (mWidth > 0) {
      mOffscreen = createImage(mTotalWidth + mWidth, mHeight);
      mOffscreenGraphics = mOffscreen.getGraphics();
      
      // Tiles cover mTotalWidth + mWidth, so every window start from 0 to mWidth - 1 stays inside
      // the strip.
      for (int x = 0;x < mTotalWidth + mWidth;x+= mWidth) {
        mOffscreenGraphics.drawImage(mPole, x, 0, this);
      }
    }
  }    
  
  public void paint(Graphics g) {
    if (g != null) {
      if (mRunning && getOffscreen() != null) {
        // With mTotalWidth 100, tile width 20 and mStartX 7, source columns 7 to 107 are drawn at
        // 0 to 100.
        g.drawImage(getOffscreen(), 0, 0, mTotalWidth, mHeight, mStartX, 0, mStartX+mTotalWidth, mHeight, this);
      }
      else {
        super.paint(g);
      }
    }
  }
  
  public Dimension getPreferredSize() {
    // Height falls back to 12 while mHeight is still 0 because the image has not loaded.
    return new Dimension(mTotalWidth, Math.max(mHeight, 12));
  }
  
  public void animate(boolean value) {
    if (mRunning != value) {
      mRunning = value;
  
      if (value) {
        // A new TimerTask is made on each start because a cancelled task cannot be scheduled
        // again; the first tick comes after 100 ms, then every 100 ms.
        mTimer.schedule(mTimerTask = new TimerTask() {
          public void run() {
            animate();
          }
        }, 100, 100);
        
        repaint();
      }
      else {
        mTimerTask.cancel();
        Graphics g = getGraphics();
        super.paint(g);
        g.dispose();
      }
    }
  }
  
  public void animate() {
    // Wraps within one tile: with width 20, mStartX 19 becomes 0; Math.max keeps the divisor at 1
    // before the width is known.
    mStartX = (mStartX + mDelta) % Math.max(mWidth, 1);
    Graphics g = getGraphics();
    paint(g);
    if (g != null) {
      g.dispose();
    }
  }
}
