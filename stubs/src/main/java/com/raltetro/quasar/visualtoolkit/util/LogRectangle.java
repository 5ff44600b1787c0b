/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.LogRectangle (not served by
 * any registry): a rectangle in logical units, mirrored into device units (the int fields).
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.NotYet;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class LogRectangle extends Rectangle {
	private final Rectangle2D.Double mLog;

	public LogRectangle(double x, double y, double width, double height) {
		mLog = new Rectangle2D.Double(x, y, width, height);
	}

	public Rectangle2D.Double log() {
		return mLog;
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
