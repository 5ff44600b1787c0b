/*
 * Stand-in for the point list of the framework's polyline objects (not served by any registry): a
 * polygon in device units whose points are also kept in logical units.
 */
package com.raltetro.quasar.visualtoolkit.util;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public class LogPolygon extends Polygon {
	private final ArrayList mLog = new ArrayList();
	private double mScale = 1;

	/**
	 * Appends the point: a LogPoint in logical units, any other Point in device units.
	 */
	public void add(Point point) {
		Point2D.Double log = point instanceof LogPoint ? new Point2D.Double(point.getX(), point.getY())
			: new Point2D.Double(point.x / mScale, point.y / mScale);
		mLog.add(log);
		addPoint((int) Math.round(log.x * mScale), (int) Math.round(log.y * mScale));
	}

	public void reset() {
		super.reset();
		mLog.clear();
	}

	public LogPoint getPoint(int index) {
		Point2D.Double log = (Point2D.Double) mLog.get(index);
		LogPoint point = new LogPoint(log.x, log.y);
		point.setLocation(xpoints[index], ypoints[index]);
		return point;
	}

	public void setPoint(int index, int x, int y) {
		xpoints[index] = x;
		ypoints[index] = y;
		((Point2D.Double) mLog.get(index)).setLocation(x / mScale, y / mScale);
		invalidate();
	}

	public void translate(int dx, int dy) {
		for (int i = 0; i < npoints; i++)
			setPoint(i, xpoints[i] + dx, ypoints[i] + dy);
	}

	/**
	 * Maps the logical points to the device at the scale.
	 */
	public void setScale(double scale) {
		mScale = scale;
		for (int i = 0; i < npoints; i++) {
			Point2D.Double log = (Point2D.Double) mLog.get(i);
			xpoints[i] = (int) Math.round(log.x * scale);
			ypoints[i] = (int) Math.round(log.y * scale);
		}
		invalidate();
	}
}
