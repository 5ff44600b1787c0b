/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.LogFont (not served by any
 * registry): a font sized in logical units, scaled to the zoom.
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.NotYet;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.geom.AffineTransform;

public class LogFont {
	private final Font mFont;

	public LogFont(String name, int style, double size) {
		mFont = new Font(name, style, (int) size);
	}

	public Font getFont() {
		return mFont;
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
