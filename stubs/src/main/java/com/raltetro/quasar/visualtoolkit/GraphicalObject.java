/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.GraphicalObject (not served by
 * any registry): a drawn object of a viewer, showing a model object.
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
	GraphEditor.Layer mLayer;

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
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void updateBounds() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public Point center() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public int centerX() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public Point borderPoint(Point toward) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void draw(Graphics2D g) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void updateDevice(Graphics g, AffineTransform transform) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void handleActivate() {
	}

	public String getToolTipText() {
		return null;
	}

	public Dimension getMinimumSize() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
