/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.objects.RectangleObject (not
 * served by any registry): an object occupying a rectangle.
 */
package com.raltetro.quasar.visualtoolkit.objects;

import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class RectangleObject extends GraphicalObject {
	protected LogRectangle mArea;

	public RectangleObject(LogRectangle area, Object model) {
		super(model);
		mArea = area;
	}

	public LogRectangle getArea() {
		return mArea;
	}

	public Rectangle computeBounds() {
		return new Rectangle(mArea);
	}

	protected Rectangle outline() {
		return mArea;
	}

	public void move(int dx, int dy) {
		mArea.translate(dx, dy);
		updateBounds();
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		mArea.updateDevice(g, transform);
		updateBounds();
	}
}
