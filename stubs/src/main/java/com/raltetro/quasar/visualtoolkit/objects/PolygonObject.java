/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.objects.PolygonObject (not served
 * by any registry): a polyline object.
 */
package com.raltetro.quasar.visualtoolkit.objects;

import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.NotYet;
import com.raltetro.quasar.visualtoolkit.util.LogPolygon;

import java.util.List;

public class PolygonObject extends GraphicalObject {
	protected LogPolygon mPoints = new LogPolygon();

	public PolygonObject(Object model) {
		super(model);
	}

	public void setPoints(List points) {
		throw new UnsupportedOperationException(NotYet.DIAGRAMS);
	}

	public LogPolygon getPoints() {
		return mPoints;
	}
}
