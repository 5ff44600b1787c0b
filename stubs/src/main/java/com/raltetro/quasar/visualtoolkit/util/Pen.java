/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.util.Pen (not served by any
 * registry): a line width in logical units and a colour.
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.NotYet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class Pen {
	private final double mWidth;
	private final Color mColor;

	public Pen(double width, Color color) {
		mWidth = width;
		mColor = color;
	}

	public Color getColor() {
		return mColor;
	}

	public int getWidth() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public Stroke getStroke() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
