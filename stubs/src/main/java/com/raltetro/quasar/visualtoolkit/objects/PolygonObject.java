/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.objects.PolygonObject (not served
 * by any registry): a polyline object.
 */
package com.raltetro.quasar.visualtoolkit.objects;

import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.util.LogPolygon;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.util.Iterator;
import java.util.List;

public class PolygonObject extends GraphicalObject {
	protected LogPolygon mPoints = new LogPolygon();

	public PolygonObject(Object model) {
		super(model);
	}

	/**
	 * Takes the points: LogPoints in logical units, other Points in device units.
	 */
	public void setPoints(List points) {
		mPoints.reset();
		for (Iterator i = points.iterator(); i.hasNext();)
			mPoints.add((Point) i.next());
		updateBounds();
	}

	public LogPolygon getPoints() {
		return mPoints;
	}

	public Rectangle computeBounds() {
		Rectangle bounds = mPoints.getBounds();
		bounds.grow(2, 2);
		return bounds;
	}

	/**
	 * Hits within 3 device units of a segment.
	 */
	public boolean contains(Point point) {
		for (int i = 1; i < mPoints.npoints; i++)
			if (Line2D.ptSegDist(mPoints.xpoints[i - 1], mPoints.ypoints[i - 1], mPoints.xpoints[i], mPoints.ypoints[i],
				point.x, point.y) <= 3)
				return true;
		return false;
	}

	public void move(int dx, int dy) {
		mPoints.translate(dx, dy);
		updateBounds();
	}

	public void draw(Graphics2D g) {
		g.drawPolyline(mPoints.xpoints, mPoints.ypoints, mPoints.npoints);
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		mPoints.setScale(transform.getScaleX());
		updateBounds();
	}
}
