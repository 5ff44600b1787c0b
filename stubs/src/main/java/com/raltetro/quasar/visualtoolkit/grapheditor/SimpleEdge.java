/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.grapheditor.SimpleEdge (not
 * served by any registry): the polyline between the objects showing a signed edge's ends.
 */
package com.raltetro.quasar.visualtoolkit.grapheditor;

import com.raltetro.quasar.visualtoolkit.NotYet;
import com.raltetro.quasar.visualtoolkit.objects.PolygonObject;
import com.raltetro.quasar.visualtoolkit.util.Pen;

import java.awt.Point;
import java.awt.Polygon;

public class SimpleEdge extends PolygonObject {
	protected int mFlags;
	protected Pen mPen;

	public SimpleEdge(Object model) {
		super(model);
	}

	public void adjustConnectors() {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	protected Polygon computeArrow(Point start, Point end, double scale, double length, double width) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
