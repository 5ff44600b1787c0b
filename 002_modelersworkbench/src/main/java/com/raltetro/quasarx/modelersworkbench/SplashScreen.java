package com.raltetro.quasarx.modelersworkbench;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * This is a JWindow which displays a Splash-Screen
 * for a time interval or until the user presses a
 * key or one of the mouse-buttons.
 */
public class SplashScreen extends JWindow {

  /**
   * Constructs the SplashScreen-Window and displays
   * the screen until the user presses a key or mouse-button
   * or until the specified time in ms elapses.
   *
   * @param icon the icon to display
   * @param interval the time in ms the splash-Screen is visible
   */
  SplashScreen(ImageIcon icon, int interval) {
    // Owned by the active window (if any), so the splash can take the key focus.
    super(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
    JLabel label = new JLabel(icon);
    getContentPane().add(label, BorderLayout.CENTER);
    setSize(icon.getIconWidth(), icon.getIconHeight());
    Main.centerWindow(this);
    getGlassPane().addMouseListener(new SplashScreenMouseListener(this));
    getGlassPane().addKeyListener(new SplashScreenKeyListener(this));
    getGlassPane().setVisible(true);
    // The glass pane covers the window and receives the click and the key focus, so the listeners
    // are registered there.
    getGlassPane().setFocusable(true);
    show();
    // Asked for once the events before are done: a menu closing gives the focus back to its window.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        getGlassPane().requestFocus();
      }});
    repaint();

    // An interval of zero or less disables the timer, and the screen stays until a click or a key
    // press.
    if (interval > 0) {
      new Timer(interval, new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        quit();
      }}).start();
    }

  }

  /**
   * Hides the SplashScreen.
   */
  void quit() {
    hide();
  }

}
