/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.Pen (not served by any
 * registry): a line width in logical units and a colour.
 */
package com.raltetro.quasar.visualtoolkit.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class Pen {
	private final double mWidth;
	private final Color mColor;
	private int mDeviceWidth;
	private Stroke mStroke;

	public Pen(double width, Color color) {
		mWidth = width;
		mColor = color;
		updateDevice(null, new AffineTransform());
	}

	public Color getColor() {
		return mColor;
	}

	/**
	 * The width in device units, at least 1.
	 */
	public int getWidth() {
		return mDeviceWidth;
	}

	public Stroke getStroke() {
		return mStroke;
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		mDeviceWidth = Math.max(1, (int) Math.round(mWidth * transform.getScaleX()));
		mStroke = new BasicStroke(mDeviceWidth);
	}
}
