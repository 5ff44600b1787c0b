/*
 * A button that shows the link icon by default, with setDefaultIcon to restore it after
 * InverseReferenceVisualizer swaps in its add icon.
 */
package com.raltetro.quasarx.modelersworkbench;

import com.raltetro.quasarx.modelersworkbench.util.Button;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class LinkButton extends Button
  {
  static Icon sIcon = new ImageIcon( LinkButton.class.getResource(
    "link.gif" ) );

  public LinkButton()
    {
    super( sIcon );
    } // end of LinkButton

  /**
   * Restores the link icon after another icon was set.
   */
  public void setDefaultIcon()
    {
    setIcon( sIcon );
    } // end of setDefaultIcon

  }
