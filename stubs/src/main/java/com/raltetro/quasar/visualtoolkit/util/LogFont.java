/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.LogFont (not served by any
 * registry): a font sized in logical units, scaled to the zoom.
 */
package com.raltetro.quasar.visualtoolkit.util;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

public class LogFont {
	private final Font mLog;
	private Font mFont;

	public LogFont(String name, int style, double size) {
		mFont = mLog = new Font(name, style, 1).deriveFont((float) size);
	}

	/**
	 * The font at the device size.
	 */
	public Font getFont() {
		return mFont;
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		mFont = mLog.deriveFont((float) (mLog.getSize2D() * transform.getScaleY()));
	}
}
