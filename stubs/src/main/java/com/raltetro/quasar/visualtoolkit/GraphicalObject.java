/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.GraphicalObject (not served by
 * any registry): a drawn object of a viewer, showing a model object. Its geometry is in device
 * units, brought up to the viewer's scale by updateDevice.
 */
package com.raltetro.quasar.visualtoolkit;

import com.raltetro.quasar.graph.AttributedObject;
import com.raltetro.quasar.visualtoolkit.grapheditor.GraphEditor;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

public class GraphicalObject {
	protected Rectangle mBounds = new Rectangle();
	private final Object mModel;
	private GraphEditor.Layer mLayer;

	public GraphicalObject(Object model) {
		mModel = model;
	}

	/**
	 * The object showing the model object.
	 */
	public static GraphicalObject visual(Object model) {
		return (GraphicalObject) ((AttributedObject) model).getAttribute(GraphicalObject.class);
	}

	public Object getModel() {
		return mModel;
	}

	public GraphEditor.Layer getLayer() {
		return mLayer;
	}

	/**
	 * Set by the layer the object joins (null: it left).
	 */
	public void setLayer(GraphEditor.Layer layer) {
		mLayer = layer;
	}

	public GraphEditor getViewer() {
		return mLayer == null ? null : mLayer.getEditor();
	}

	public void delete() {
		if (mLayer != null)
			mLayer.remove(this);
	}

	public Rectangle getBounds() {
		return mBounds;
	}

	public Rectangle computeBounds() {
		return mBounds;
	}

	public void updateBounds() {
		Rectangle dirty = new Rectangle(mBounds);
		mBounds = computeBounds();
		dirty.add(mBounds);
		if (getViewer() != null)
			getViewer().repaint(dirty);
	}

	/**
	 * The outline that edges end on.
	 */
	protected Rectangle outline() {
		return mBounds;
	}

	public Point center() {
		Rectangle r = outline();
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	public int centerX() {
		return center().x;
	}

	/**
	 * Where the line from the centre toward the point leaves the outline.
	 */
	public Point borderPoint(Point toward) {
		Rectangle r = outline();
		Point c = center();
		double dx = toward.x - c.x;
		double dy = toward.y - c.y;
		double t = Math.min(dx == 0 ? 1e9 : r.width / 2.0 / Math.abs(dx), dy == 0 ? 1e9 : r.height / 2.0 / Math.abs(dy));
		if (t == 1e9)
			return c;
		return new Point(c.x + (int) Math.round(dx * t), c.y + (int) Math.round(dy * t));
	}

	/**
	 * Whether the device point hits the object.
	 */
	public boolean contains(Point point) {
		return mBounds.contains(point);
	}

	/**
	 * Moves the object by a device offset.
	 */
	public void move(int dx, int dy) {
	}

	public void draw(Graphics2D g) {
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		updateBounds();
	}

	public void handleActivate() {
	}

	public String getToolTipText() {
		return null;
	}

	public Dimension getMinimumSize() {
		return mBounds.getSize();
	}
}
