/*
 * Stand-in for the point list of the framework's polyline objects (not served by any registry): a
 * polygon in device units whose points are also kept in logical units.
 */
package com.raltetro.quasar.visualtoolkit.util;

import com.raltetro.quasar.visualtoolkit.NotYet;

import java.awt.Polygon;

public class LogPolygon extends Polygon {
	public LogPoint getPoint(int index) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public void setPoint(int index, int x, int y) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}
}
