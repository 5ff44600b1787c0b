/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.LogPoint (not served by any
 * registry): a point in logical units; the Point's fields hold device units.
 */
package com.raltetro.quasar.visualtoolkit.util;

import java.awt.Point;

public class LogPoint extends Point {
	private final double mX;
	private final double mY;

	public LogPoint(double x, double y) {
		super((int) Math.round(x), (int) Math.round(y));
		mX = x;
		mY = y;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}
}
