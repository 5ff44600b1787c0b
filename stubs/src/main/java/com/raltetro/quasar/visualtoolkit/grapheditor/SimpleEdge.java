/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge (not
 * served by any registry): the polyline between the objects showing a signed edge's ends.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.graph.SignedEdge;
import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.objects.PolygonObject;
import com.raltetro.quasar.visualtoolkit.util.Pen;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class SimpleEdge extends PolygonObject {
	protected int mFlags;
	protected Pen mPen = new Pen(1.0, Color.black);

	public SimpleEdge(Object model) {
		super(model);
		mPoints.add(new Point());
		mPoints.add(new Point());
	}

	/**
	 * Puts the first and last points on the outlines of the end objects, each facing its
	 * neighbouring point (the other end's centre for a straight edge).
	 */
	public void adjustConnectors() {
		GraphicalObject alpha = visual(((SignedEdge) getModel()).alpha());
		GraphicalObject omega = visual(((SignedEdge) getModel()).omega());
		int last = mPoints.npoints - 1;
		Point from = alpha.borderPoint(last > 1 ? mPoints.getPoint(1) : omega.center());
		Point to = omega.borderPoint(last > 1 ? mPoints.getPoint(last - 1) : alpha.center());
		mPoints.setPoint(0, from.x, from.y);
		mPoints.setPoint(last, to.x, to.y);
		updateBounds();
	}

	/**
	 * An arrow head with its tip at end, length and width (each side) scaled; end moves back to
	 * the head's base. Null when start and end coincide.
	 */
	protected Polygon computeArrow(Point start, Point end, double scale, double length, double width) {
		double dx = end.x - start.x;
		double dy = end.y - start.y;
		double h = Math.hypot(dx, dy);
		if (h == 0)
			return null;
		double ux = dx / h;
		double uy = dy / h;
		int bx = (int) (end.x - length * scale * ux);
		int by = (int) (end.y - length * scale * uy);
		int wx = (int) (width * scale * uy);
		int wy = (int) (width * scale * -ux);
		Polygon arrow = new Polygon();
		arrow.addPoint(end.x, end.y);
		arrow.addPoint(bx + wx, by + wy);
		arrow.addPoint(bx - wx, by - wy);
		end.setLocation(bx, by);
		return arrow;
	}

	/**
	 * Leaves room for arrow heads.
	 */
	public Rectangle computeBounds() {
		Rectangle bounds = super.computeBounds();
		bounds.grow(12 + mPen.getWidth(), 12 + mPen.getWidth());
		return bounds;
	}

	public void draw(Graphics2D g) {
		g.setColor(mPen.getColor());
		g.setStroke(mPen.getStroke());
		super.draw(g);
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		mPen.updateDevice(g, transform);
		super.updateDevice(g, transform);
	}
}
