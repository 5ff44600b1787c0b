/*
 * Stand-in for the framework's com.raltetro.quasar.visualtoolkit.objects.RectangleObject (not
 * served by any registry): an object occupying a rectangle.
 */
package com.raltetro.quasar.visualtoolkit.objects;

import com.raltetro.quasar.visualtoolkit.GraphicalObject;
import com.raltetro.quasar.visualtoolkit.util.LogRectangle;

public class RectangleObject extends GraphicalObject {
	protected LogRectangle mArea;

	public RectangleObject(LogRectangle area, Object model) {
		super(model);
		mArea = area;
	}

	public LogRectangle getArea() {
		return mArea;
	}
}
