/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.LogRectangle (not served by
 * any registry): a rectangle in logical units, mirrored into device units (the int fields).
 */
package com.raltetro.quasar.visualtoolkit.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class LogRectangle extends Rectangle {
	private final Rectangle2D.Double mLog;
	private double mScale = 1;

	public LogRectangle(double x, double y, double width, double height) {
		super((int) Math.round(x), (int) Math.round(y), (int) Math.round(width), (int) Math.round(height));
		mLog = new Rectangle2D.Double(x, y, width, height);
	}

	public Rectangle2D.Double log() {
		return mLog;
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		mScale = transform.getScaleX();
		setBounds((int) Math.round(mLog.x * mScale), (int) Math.round(mLog.y * mScale),
			(int) Math.round(mLog.width * mScale), (int) Math.round(mLog.height * mScale));
	}

	/**
	 * Moves by a device offset, the logical position along.
	 */
	public void translate(int dx, int dy) {
		super.translate(dx, dy);
		mLog.x += dx / mScale;
		mLog.y += dy / mScale;
	}
}
