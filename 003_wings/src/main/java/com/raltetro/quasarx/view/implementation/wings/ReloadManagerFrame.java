/*
 * A small titled frame, preferred size 100 by 100, whose only content is a fixed label.
 */
package com.raltetro.quasarx.view.implementation.wings;

import org.wings.SDimension;
import org.wings.SFrame;
import org.wings.SLabel;

public class ReloadManagerFrame
    extends SFrame
{
    public ReloadManagerFrame()
    {
	setTitle("Reload Manager");
	setPreferredSize(new SDimension(100,100));
	getContentPane().add(new SLabel("Reload Manager Frame"));
    }
}
